/*
 * Presenter contract for favourites: paged loading of the headline and course lists, plus deleting
 * a favourite by id and type.
 */
package com.raldevan.quavolia.mvp.ipresenter;

public interface IFavouritePresenter {
    //切换分页
    //获取头条
    //获取课程
    //取消收藏
    void loadHeadLineLise(int type);

    void loadNextPageCourse();

    void loadFirstPageCourse();

    void loadCourseList(int pageIndex, String keyword);

    void loadFirstHeadLine();

    void loadNextHeadLine();

    void deleteFavourite(int id, String type);
}
