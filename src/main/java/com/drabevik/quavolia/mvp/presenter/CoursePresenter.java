/*
 * Drives the course list screen: a paged list of courses filtered by a classify id and a sort
 * string, plus the course types used as filters. The constructor loads only the types. List pages
 * come through loadFirstPageCourseList and loadNextPageCourseList. The next-page number comes from
 * currentPage, which is updated only when a page arrives with a non-null list. Setting the
 * classify id or sort has no effect until the next list load.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.drabevik.quavolia.mvp.ipresenter.ICoursePresenter;
import com.drabevik.quavolia.mvp.iview.ICourseView;
import com.quavolia.model.api.CourseApi;
import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.CourseTypeItem;
import com.quavolia.model.entity.CoursesListWrapper;
import com.quavolia.model.entity.CoursesTypeWrapper;
import com.quavolia.model.utils.ApiListener;

import java.util.List;

public class CoursePresenter implements ICoursePresenter {
    public static final int PAGE_SIZE = 20;
    /**
     * 0 until a page loads, so a next-page load made before any success asks for page 1.
     */
    private int currentPage = 0;
    private int currentClassifyId = 0;
    /**
     * null until setCurrentSort is called, and sent to the API as is.
     */
    private String currentSort = null;
    private ICourseView iCourseView;

    public CoursePresenter(ICourseView iCourseView) {
        this.iCourseView = iCourseView;
        loadCourseType();
    }

    @Override
    public void setCurrentClassifyId(int id) {
        currentClassifyId = id;
    }

    @Override
    public void setCurrentSort(String sort) {
        currentSort = sort;
    }

    @Override
    public void loadCourseList(final int page) {
        // Sends the current classify id and sort with PAGE_SIZE items per page.
        CourseApi.getCourseList(currentClassifyId, currentSort, page, PAGE_SIZE,
                new ApiListener<CoursesListWrapper>() {
                    @Override
                    public void onSuccess(CoursesListWrapper coursesListWrapper) {
                        List<CourseItem> coursesList =  coursesListWrapper.getCoursesList();
                        // A null list keeps currentPage, so a later next-page load retries the
                        // same page. loadCourseComplete runs in every case.
                        if (coursesList!=null) {
                            currentPage = page;
                            // The boolean tells the view whether this is page 1 (true) or a later
                            // page (false).
                            if (page == 1) {//第一页
                                iCourseView.freshCourseList(coursesList, true, coursesListWrapper.getTotal_count());
                            } else {
                                iCourseView.freshCourseList(coursesList, false, coursesListWrapper.getTotal_count());
                            }
                        }
                        iCourseView.loadCourseComplete();
                    }

                    @Override
                    public void onFaile() {
                        iCourseView.loadCourseComplete();
                    }
                });    }

    @Override
    public void loadFirstPageCourseList() {
        loadCourseList(1);
    }

    @Override
    public void loadNextPageCourseList() {
        loadCourseList(currentPage+1);
    }

    @Override
    public void loadCourseType() {
        CourseApi.getCourseTypeList(new ApiListener<CoursesTypeWrapper>() {
            @Override
            public void onSuccess(CoursesTypeWrapper coursesTypeWrapper) {
                List<CourseTypeItem> types = coursesTypeWrapper.getTypes();
                // When the types list is non-null, a synthetic type with id 0 and null ctypes is
                // inserted at index 0. For example, three server types become four, with the
                // synthetic one first. If the types list is null, the view is not updated.
                if(types!=null){
                    CourseTypeItem mCoursesTypeItem = new CourseTypeItem();
                    mCoursesTypeItem.setId(0);
                    mCoursesTypeItem.setTitle("全部");
                    mCoursesTypeItem.setCtypes(null);
                    types.add(0,mCoursesTypeItem);
                    iCourseView.freshCourseType(types);
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }
}
