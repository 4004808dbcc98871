/*
 * Declares course-list loading by page number or as first and next page, plus setters for a
 * classify id and a sort string.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface ICoursePresenter {
    void loadCourseList(int page);

    /**
     * 请求一级课程种类
     */
    void loadCourseType();

    void loadFirstPageCourseList();

    void loadNextPageCourseList();

    void setCurrentClassifyId(int classifyId);

    void setCurrentSort(String sort);
}
