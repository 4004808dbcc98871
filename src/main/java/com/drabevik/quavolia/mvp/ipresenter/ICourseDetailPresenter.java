/*
 * Presenter contract for a course detail screen: load details, favorite, send a suggestion, fetch
 * a URL.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface ICourseDetailPresenter {

    public void doSuggest(String content);
    public void getCourseDetail();
    public void setCourseId(String mCourseDetailId);
    public void doFavoriteCourses(boolean isFavorite);
    public void getCourseUrl(String times);

}
