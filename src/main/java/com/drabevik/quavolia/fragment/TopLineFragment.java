/*
 * Shows a paged list of headline entries and opens a detail screen when one is tapped. The view is
 * built once, and HiListLayout's first-page and next-page callbacks are wired to a presenter that
 * is given this fragment as its IToplineView. Pages arrive through freshTopLineList, which
 * collects each TopLineItem's top content into toplineitem. The click handler reads toplineitem to
 * fill the detail screen's extras. An EventBus "moveToTop" subscription can scroll the list back
 * to the top; it is registered in onCreateView and unregistered in onDestroy.
 */
package com.drabevik.quavolia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.IBtnCallListener;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.adapter.TopLinelistAdapter;
import com.drabevik.quavolia.mvp.ipresenter.IToplinePresenter;
import com.drabevik.quavolia.mvp.iview.IToplineView;
import com.drabevik.quavolia.mvp.presenter.ToplinePresenter;
import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.TopLine;
import com.quavolia.model.entity.TopLineItem;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TopLineFragment extends Fragment implements IToplineView {
    /**
     * Built on the first onCreateView and then kept, so returning to this fragment reuses the same
     * view and list state instead of inflating again.
     */
    private View rootView;
    private View layout_loading;
    /**
     * The instance handed to the adapter at view creation; freshTopLineList only clears and
     * appends to it.
     */
    private List<TopLine> toplineitem = new ArrayList<TopLine>();
    private HiListLayout hiLayout;
    private ListView lv_topline;
    private TopLinelistAdapter mTopLineAdapter;
    private IBtnCallListener mbtnListener;
    IToplinePresenter iToplinePresenter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs once per fragment instance; later calls skip straight to reusing rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topline, container, false);
            hiLayout = (HiListLayout) rootView.findViewById(R.id.hi_layout);
            lv_topline = hiLayout.getList_view();
            layout_loading = rootView.findViewById(R.id.layout_loading);
            mTopLineAdapter = new TopLinelistAdapter(getActivity(), toplineitem);
            hiLayout.setHiAdapter(mTopLineAdapter, false);
            // This fragment is handed to the presenter as its IToplineView.
            iToplinePresenter = new ToplinePresenter(this, 0);
            hiLayout.loadFirstPageWithNoContent();
            initListener();
        }
        // A reused rootView may still be attached to the container from an earlier creation, and
        // Android lets a view have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        org.simple.eventbus.EventBus.getDefault().register(this);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void initListener() {
        // HiListLayout's paging callbacks are forwarded to the presenter's first-page and
        // next-page loads.
        hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {
                iToplinePresenter.loadFirstPageToplineList();
            }
            @Override
            public void loadNextPage() {
                iToplinePresenter.loadNextPageToplineList();
            }
        });
        lv_topline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Row positions run one ahead of toplineitem: position 1 opens toplineitem.get(0),
                // and position 5 opens get(4).
                int index = position - 1;
                Intent intent = new Intent(getActivity(), ToplineDetailActivity.class);
                intent.putExtra("id", toplineitem.get(index).getId());
                intent.putExtra("url", toplineitem.get(index).getContent_url());
                intent.putExtra("img", toplineitem.get(index).getImg());
                intent.putExtra("title", toplineitem.get(index).getTitle());
                intent.putExtra("tag", "topline");
                startActivity(intent);
                // Called right after startActivity so that the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }
    /**
     * 创建Fragment实例
     */
    public static TopLineFragment newInstance() {
        return new TopLineFragment();
    }
    @Override
    public void onDestroy() {
        org.simple.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public void onAttach(Activity activity) {
        try {
            // If the host activity does not implement IBtnCallListener, the cast throws and the
            // empty catch leaves mbtnListener null.
            mbtnListener = (IBtnCallListener) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }
    @Override
    public void freshTopLineList(List<TopLineItem> ToplinesList, boolean isClear, int totalCount) {
        hiLayout.setTotalCount(totalCount);
        // When isClear is true the entries are replaced; when false they are appended, so a page
        // of 10 followed by another page of 10 leaves 20 entries.
        if (isClear) {
            toplineitem.clear();
        }
        for (TopLineItem item : ToplinesList) {
            // Only each item's top_content_info is kept, so toplineitem holds TopLine objects
            // rather than the TopLineItem wrappers.
            toplineitem.add(item.getTop_content_info());
        }
        mTopLineAdapter.notifyDataSetChanged();
        // Scrolling to the top only after a replace keeps the user's position while further pages
        // are appended.
        if (isClear) {
            lv_topline.setSelection(0);
        }
    }
    @Override
    public void loadToplineComplete() {
        hiLayout.loadComplete();
    }

    /**
     * hiLayout.loadComplete already shows its no-content view when the list is empty.
     */
    @Override
    public void showNoContentView() {
    }

    /**
     * The presenter is created with type 0 (headlines), so it never loads videos here.
     */
    @Override
    public void freshVideoList(List<CourseItem> list, boolean isFirstPage, int total) {
    }

    /**
     * Receives EventBus posts tagged moveToTop. The posted class chooses which screen should
     * scroll, and this one reacts only to InsipritionFragment.class.
     */
    @Subscriber(tag = "moveToTop")
    public void moveToTop(Class clazz) {
        if (clazz == InsipritionFragment.class) {
            lv_topline.setSelection(0);
        }
    }
}
