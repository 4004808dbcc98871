/*
 * Shows a paged list of WeChat lectures, each followed by a divider row. doBackgroundLoad fetches
 * page 1, which onCreateViewCompletely expects as result. It seeds the adapter with those rows,
 * sets the adapter's page to 1 and uses the course count to decide whether more pages are offered.
 * Later pages arrive through the LoadCallback and onHandleHolder, and onSuccess applies the same
 * rule: fewer than 10 courses ends paging.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.MainDividerDataHolder;
import com.drabevik.quavolia.holder.WeChatClassroomDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.WeChatCourse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微课堂列表Fragment
 *
 */
public class WeChatClassroomListFragment extends BaseLoadFragment {

    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with container but not attached, so the root's layout params are resolved
        // against it.
        View view = inflater.inflate(R.layout.fragment_invitation, container, false);

        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        lv.setBackgroundResource(R.color.generic_text_color_for_g);

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                return NetManager.getWeChatClassrommList(String.valueOf(page));
            }
        }, 2) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // Unlike the photo list, the type is ignored here: a page of 10 or more courses
                // keeps the footer, and anything fewer ends paging, so 9 courses sets no-more.
                if (resultCount < 10) {
                    WeChatClassroomListFragment.this.mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    WeChatClassroomListFragment.this.mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                ArrayList<WeChatCourse> weChatCourses = (ArrayList<WeChatCourse>) data;
                Object[] os;
                if (weChatCourses == null || weChatCourses.isEmpty()) {
                    os = null;
                } else {
                    List<DataHolder> holders = getData(weChatCourses);
                    int size = weChatCourses.size();
                    // The count is of courses, not holders: 5 courses give {5, ten holders},
                    // because getData adds a divider after each course.
                    os = new Object[]{size, holders};
                }
                return os;
            }
        };
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);

        ArrayList<WeChatCourse> weChatCourse = (ArrayList<WeChatCourse>) result;
        List<DataHolder> holders = getData(weChatCourse);

        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        int resultCount = 0;
        if (!weChatCourse.isEmpty())
            resultCount = weChatCourse.size();

        // An empty first page gives 0, which is under 10 and turns paging off.
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // Pulling from the top is turned on two seconds after the view is built; until then it
        // stays disabled, as bindLazyLoading set it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);

        return view;
    }

    /**
     * Each course becomes two holders, the course holder built with 0 and a divider holder built
     * with 1, so a divider also follows the final course.
     */
    private List<DataHolder> getData(ArrayList<WeChatCourse> weChatCourses) {
        List<DataHolder> holders = new ArrayList<>();
        for (WeChatCourse weChatCourse : weChatCourses) {
            holders.add(new WeChatClassroomDataHolder(weChatCourse, 0));
            holders.add(new MainDividerDataHolder(1));
        }

        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        return NetManager.getWeChatClassrommList("1");
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }
}
