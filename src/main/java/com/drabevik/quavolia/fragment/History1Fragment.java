/*
 * Lists watch history read from WatchHistoryApi.getCourseHistory in a HiListLayout and opens
 * CourseDetailActivity for a tapped entry. The history is read in full when the view is first
 * built and given to a new adapter, so the layout's first-page and next-page callbacks only end
 * the loading state.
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
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.adapter.WatchHistoryListAdapter;

import java.util.List;

public class History1Fragment extends Fragment {
  private View rootView;
  private WatchHistoryListAdapter mAdapter;
  private HiListLayout hi_layout;
  private ListView lv_history1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_1_history,
          container, false);
      // hi_layout owns the ListView, and its empty-state icon and text are set before the data is
      // attached.
      hi_layout = (HiListLayout) rootView.findViewById(R.id.hi_layout);
      lv_history1 = hi_layout.getList_view();
      hi_layout.ivNoContent.setImageResource(R.drawable.ic_history);
      hi_layout.no_content_refresh.setText("暂无播放历史");
      updateHistory();
      initListener();

    }
    // Detaches the cached view from its old container so it can be added again.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  private void initListener() {
    lv_history1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WatchHistory item = (WatchHistory) parent.getItemAtPosition(position );
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        item.getCourseId();
        // The course id is sent as a string, and the image and name are sent as they are, under
        // the same ARG_ keys that History2Fragment uses.
        intent.putExtra("ARG_ID", item.getCourseId()+"");
        intent.putExtra("ARG_IMG",item.getImg());
        intent.putExtra("ARG_TITLE", item.getCourseName());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
      }
    });

    hi_layout.setHiListViewListener(new HiListLayout.HiListViewListener() {
      @Override
      public void loadFirstPage() {
        // Both load callbacks only finish loading, because the whole history is already in the
        // adapter.
        hi_layout.loadComplete();
      }

      @Override
      public void loadNextPage() {
        hi_layout.loadComplete();
      }
    });

  }

  public void updateHistory() {
    // Builds a new adapter from a fresh read on each call, so calling updateHistory again reloads
    // the list.
    mAdapter = new WatchHistoryListAdapter(getActivity(), getHistory());
    hi_layout.setHiAdapter(mAdapter);
    hi_layout.loadComplete();
  }

  private List<WatchHistory> getHistory() {
    return WatchHistoryApi.getCourseHistory();
  }


}
