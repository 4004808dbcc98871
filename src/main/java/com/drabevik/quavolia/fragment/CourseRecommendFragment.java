/*
 * Lists recommended courses in a paged list inside a course detail screen. Each setSearchTypeId
 * call makes a new presenter for that id and connects the list's first-page and next-page requests
 * to it. The presenter returns results through freshCourseList, which either replaces or extends
 * the list shown by the adapter, and through loadComplete. Tapping a course asks the host activity
 * to play it and then reloads recommendations for that course.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavolia.model.entity.CourseItem;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.adapter.CourseListAdapter;
import com.drabevik.quavolia.mvp.ipresenter.ICourseRecommendPresenter;
import com.drabevik.quavolia.mvp.iview.ICourseRecommendView;
import com.drabevik.quavolia.mvp.presenter.CourseRecommendPresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseRecommendFragment extends Fragment implements ICourseRecommendView {
    private View mMainView;
    private String SearchTypeId;

    public String getSearchTypeId() {
        return SearchTypeId;
    }

    /**
     * Needs onCreate to have run first, because hiListLayout is created there. Each call replaces
     * the presenter, so page requests after the call go to the new id.
     */
    public void setSearchTypeId(String searchTypeId) {
        SearchTypeId = searchTypeId;
        iCourseRecommendPresenter = new CourseRecommendPresenter(SearchTypeId, this);
        hiListLayout.loadFirstPageWithNoContent();
        hiListLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {
                iCourseRecommendPresenter.loadFirstPageCourseList();
            }

            @Override
            public void loadNextPage() {
                iCourseRecommendPresenter.loadNextPageCourseList();
            }
        });
    }


    private ListView lv_Course;

    private ICourseRecommendPresenter iCourseRecommendPresenter;

    private HiListLayout hiListLayout;
    /**
     * The same list instance is given to the adapter in onCreate. freshCourseList changes it in
     * place and then notifies the adapter.
     */
    private List<CourseItem> list = new ArrayList<CourseItem>();

    private CourseListAdapter mCourseListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mMainView = inflater.inflate(R.layout.view_play_recommend,
                (ViewGroup) getActivity().findViewById(R.id.vPager), false);
        hiListLayout = (HiListLayout) mMainView.findViewById(R.id.courseListView);
        lv_Course = hiListLayout.getList_view();
        mCourseListAdapter = new CourseListAdapter(getActivity(), list);
        hiListLayout.setHiAdapter(mCourseListAdapter);

        lv_Course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions are offset by one from list indices, so position 1 maps to
                // list.get(0).
                CourseItem item = list.get(position - 1);
                if (list != null) {

                    // The cast means this fragment must be hosted by CourseDetailActivity.
                    CourseDetailActivity ac = ((CourseDetailActivity) getActivity());
                    ac.refreshVideoPlay(item.getId(), item.getImg(), item.getTitle());
                    // Reloads the recommendations using the chosen course's id, so the list
                    // follows the course now playing.
                    setSearchTypeId(item.getId());
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void loadComplete() {
        hiListLayout.loadComplete();
    }

    @Override
    public void freshCourseList(List<CourseItem> coursesList, boolean isClear, int totalCount) {
        hiListLayout.setTotalCount(totalCount);
        // isClear replaces the current items and false appends a page. totalCount is handed to the
        // list layout before the items change.
        if (isClear) {
            list.clear();
        }
        list.addAll(coursesList);
        mCourseListAdapter.notifyDataSetChanged();
    }
}
