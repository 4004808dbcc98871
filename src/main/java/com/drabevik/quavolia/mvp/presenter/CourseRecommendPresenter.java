/*
 * Loads a recommended-course list one page at a time for a fixed search type and pushes each page
 * to the view. currentPage remembers the last page that arrived, so loadNextPageCourseList asks
 * for the one after it.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.quavolia.model.api.CourseApi;
import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.CoursesListWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.mvp.ipresenter.ICourseRecommendPresenter;
import com.drabevik.quavolia.mvp.iview.ICourseRecommendView;

import java.util.List;

public class CourseRecommendPresenter implements ICourseRecommendPresenter {

    private String searchTypeId;
    private ICourseRecommendView iCourseRecommendView;
    /**
     * Starts at 0, so a next-page call before any load requests page 1; it changes only when a
     * page returns a non-null list.
     */
    private int currentPage;

    public CourseRecommendPresenter(String searchTypeId, ICourseRecommendView iCourseRecommendView) {
        this.searchTypeId = searchTypeId;
        this.iCourseRecommendView = iCourseRecommendView;
    }

    @Override
    public void loadCourseList(final int page) {
        CourseApi.getCourseRecommendList(searchTypeId, page, new ApiListener<CoursesListWrapper>() {
            @Override
            public void onSuccess(CoursesListWrapper coursesListWrapper) {
                List<CourseItem> list = coursesListWrapper.getCoursesList();
                // A null list ends the load without updating the page or the list, so a later
                // next-page call asks for the same page again.
                if(list == null) {
                    iCourseRecommendView.loadComplete();
                    return;
                }
                currentPage = page;
                // Only page 1 is flagged as the first page; every path, failure included, ends
                // with loadComplete.
                if(page == 1) {
                    iCourseRecommendView.freshCourseList(list, true,coursesListWrapper.getTotal_count());
                } else {
                    iCourseRecommendView.freshCourseList(list, false,coursesListWrapper.getTotal_count());
                }
                iCourseRecommendView.loadComplete();
            }

            @Override
            public void onFaile() {
                iCourseRecommendView.loadComplete();
            }
        });
    }

    @Override
    public void loadFirstPageCourseList() {
        loadCourseList(1);
    }

    @Override
    public void loadNextPageCourseList() {
       loadCourseList(currentPage + 1);
    }
}
