/*
 * Shows one page of courses filtered by a type_id and sort from the Action set on the fragment,
 * and loads more pages when the list is scrolled. doBackgroundLoad fetches page "1";
 * onCreateViewCompletely turns that list into holders and sets up an adapter whose callback
 * fetches later pages. Fewer than 20 items in any page marks the end of the list. When no result
 * comes back, onResultIsNull shows an empty page that reloads on click.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.CourseItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HomeCaseContentDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeCaseContentFragment extends BaseLoadFragment {
    /**
     * The adapter holds the loaded holders, and its callbacks decide whether more pages exist.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_case_content_fragment, null);

        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        // HomeCaseFragment rewrites type_id and sort in this same Action before calling refresh.
        Action action = (Action) getSerializable();
        final String type_id = (String) action.get("type_id");
        final String sort = (String) action.get("sort");
        // type_id and sort are captured once, when the view is built, so later pages use the
        // filter that was current at that moment.
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

            @Override
            public Object onLoad(int page, int type) throws Exception {
                return NetManager.getCourseList(type_id, sort, String.valueOf(page), type);
            }
        }, 3) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                if (type == 0) {
                    if (resultCount < 20) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                } else {
                    if (resultCount < 20) {
                        setNoMore(true);
                        lv.showFootViewWhenNoMore();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only type 1 loads get a retry footer; failures of other load types show nothing.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                @SuppressWarnings("unchecked") ArrayList<CourseItem> courseItems = (ArrayList<CourseItem>) data;
                Object[] os = null;
                // An empty or null page returns null instead of a {count, holders} pair.
                if (courseItems != null && !courseItems.isEmpty()) {
                    List<DataHolder> holders = HomeCaseContentFragment.this.getData(courseItems);
                    int size = courseItems.size();
                    os = new Object[]{size, holders};
                }
                return os;
            }
        };
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        // Page 1 matches the page "1" that doBackgroundLoad already fetched.
        mAdapter.setPage(1);
        @SuppressWarnings("unchecked") ArrayList<CourseItem> courseItems = (ArrayList<CourseItem>) result;
        List<DataHolder> holders = getData(courseItems);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        // Applies the same under-20 rule to the first page: 20 items keep the footer, 19 or fewer
        // remove it.
        if (courseItems.size() < 20) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // Pull-from-start is enabled a second after the view is built, not at bind time, where the
        // mode is DISABLED.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 1000);

        return view;
    }

    /**
     * Each course becomes one HomeCaseContentDataHolder, in list order.
     */
    private List<DataHolder> getData(ArrayList<CourseItem> courseItems) {
        List<DataHolder> holders = new ArrayList<>();
        for (CourseItem item : courseItems) {
            HomeCaseContentDataHolder caseDataHolder = new HomeCaseContentDataHolder(item, 0);
            holders.add(caseDataHolder);
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;
        String type_id = (String) action.get("type_id");
        String sort = (String) action.get("sort");
        Thread.currentThread();
        Thread.sleep(100);
        // The -1 type and page "1" go to the same NetManager.getCourseList call that the adapter
        // uses for later pages.
        return NetManager.getCourseList(type_id, sort, "1", -1);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // A click anywhere on the empty page calls refresh and retries the load.
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page,null);
        parent.addView(empryView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        no_content_refresh.setVisibility(View.VISIBLE);
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }
}
