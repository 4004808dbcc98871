/*
 * Lists courses loaded page by page through History2Presenter, together with the local watch
 * history, and opens CourseDetailActivity for a tapped course. The HiListLayout's first-page and
 * next-page callbacks go to the presenter, which answers through freshCourseList and then
 * loadCourseComplete. The adapter holds the same list and watchHistory_list objects, so they are
 * changed in place and the adapter notified rather than replaced.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavolia.model.api.WatchHistoryApi;
import com.quavolia.model.entity.WatchHistory;
import com.quavolia.model.entity.org.OrgCoursesItem;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.adapter.History2Adapter;
import com.drabevik.quavolia.mvp.ipresenter.IHistory2Presenter;
import com.drabevik.quavolia.mvp.iview.IHistory2View;
import com.drabevik.quavolia.mvp.presenter.History2Presenter;

import java.util.ArrayList;
import java.util.List;

public class History2Fragment extends Fragment implements IHistory2View {
  private View rootView;
  private IHistory2Presenter iHistory2Presenter;
  private ListView lv_history;
  private HiListLayout hi_layout;
  private History2Adapter history2Adapter;
  /**
   * Course rows; the same object is shared with history2Adapter.
   */
  private List<OrgCoursesItem> list = new ArrayList<>();
  /**
   * Watch history copy, refilled on every page delivery.
   */
  private List<WatchHistory> watchHistory_list = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_2_history, container,
          false);
      hi_layout = (HiListLayout) rootView.findViewById(R.id.hi_layout);
      lv_history = hi_layout.list_view;
      hi_layout.ivNoContent.setImageResource(R.drawable.ic_history);
      hi_layout.no_content_refresh.setText("暂无课程视频");
      history2Adapter = new History2Adapter(getActivity(), list, watchHistory_list);
      hi_layout.setHiAdapter(history2Adapter,false);
      // The adapter and presenter are created before the first load is started.
      iHistory2Presenter = new History2Presenter(this);
      hi_layout.loadFirstPageWithNoContent();

      initListener();

    }
    return rootView;
  }


  private void initListener() {
    hi_layout.setHiListViewListener(new HiListLayout.HiListViewListener() {
      @Override
      public void loadFirstPage() {
        iHistory2Presenter.loadFirstPageCourseList();
      }

      @Override
      public void loadNextPage() {
        iHistory2Presenter.loadNextPageCourseList();
      }
    });
    lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        // Row positions are offset by one from list indices: position 1 maps to list.get(0).
        intent.putExtra("ARG_ID", list.get(position -1 ).getId());
        intent.putExtra("ARG_IMG", list.get(position -1 ).getImg());
        intent.putExtra("ARG_TITLE", list.get(position -1 ).getTitle());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
      }
    });
  }

  @Override
  public void freshCourseList(List<OrgCoursesItem> courseList, boolean isClear, int totalCount) {
    // The layout receives the presenter's total along with each page.
    hi_layout.setTotalCount(totalCount);
    watchHistory_list.clear();
    // History is read again from WatchHistoryApi on every delivery, so it matches the latest local
    // state.
    watchHistory_list.addAll(WatchHistoryApi.getCourseHistory());
    // isClear drops earlier pages, as for a first-page load; otherwise pages accumulate, e.g. 10
    // shown plus 10 new gives 20.
    if (isClear) {
      list.clear();
    }
    list.addAll(courseList);
    history2Adapter.notifyDataSetChanged();
  }

  @Override
  public void loadCourseComplete() {
    // Ends the layout's loading state after either kind of page load.
    hi_layout.loadComplete();
  }
}
