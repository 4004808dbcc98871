/*
 * Loads one organization's course list page by page through OrgApi and hands each page to the
 * view. currentPage records the last page whose list arrived non-null, so loadNextPageCoursesList
 * asks for the page after it. loadFirstPageCoursesList always asks for page 1, and for that page
 * the view is told to replace its list rather than append. Each response, success or failure, ends
 * with loadCourseComplete.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.CoursesListWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.mvp.ipresenter.IOrgCoursesListPresenter;
import com.drabevik.quavolia.mvp.iview.IOrgCoursesListView;

import java.util.List;

public class OrgCoursesListPresenter implements IOrgCoursesListPresenter {

    private int orgId;
    private IOrgCoursesListView iOrgCoursesListView;
    /**
     * Starts at 0 and advances only on a non-null list, so a next-page call before any load
     * requests page 1, and after a failure the same page is requested again.
     */
    private int currentPage;

    public OrgCoursesListPresenter(int orgId, IOrgCoursesListView iOrgCoursesListView) {
        this.orgId = orgId;
        this.iOrgCoursesListView = iOrgCoursesListView;
    }

    @Override
    public void loadFirstPageCoursesList() {
        loadCoursesList(1);
    }

    @Override
    public void loadNextPageCoursesList() {
        loadCoursesList(currentPage + 1);
    }

    @Override
    public void loadCoursesList(final int page) {
        OrgApi.getOrgCoursesList(orgId, page, new ApiListener<CoursesListWrapper>() {
            @Override
            public void onSuccess(CoursesListWrapper orgCoursesListWrapper) {
                List<CourseItem> list = orgCoursesListWrapper.getCoursesList();
                if (list != null) {
                    currentPage = page;
                    if (page == 1) {
                        iOrgCoursesListView.freshCourseList(list, true,orgCoursesListWrapper.getTotal_count());
                    } else {
                        iOrgCoursesListView.freshCourseList(list, false,orgCoursesListWrapper.getTotal_count());
                    }
                }
                iOrgCoursesListView.loadCourseComplete();
            }

            @Override
            public void onFaile() {
                iOrgCoursesListView.loadCourseComplete();
            }
        });
    }
}
