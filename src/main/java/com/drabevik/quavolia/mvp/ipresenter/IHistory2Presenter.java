/*
 * Presenter contract for a course list loaded page by page.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IHistory2Presenter {

    public void loadFirstPageCourseList();

    public void loadNextPageCourseList();

    public void loadCourseList(int pageToLoad);

}
