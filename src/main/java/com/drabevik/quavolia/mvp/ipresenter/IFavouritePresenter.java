/*
 * Declares paging for two favourite lists, courses and headlines, each with first-page and
 * next-page loaders, plus deletion of one favourite by list position and id.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IFavouritePresenter {
    /**
     * 加载收藏课程
     */
    void loadNextPageCourse();

    void loadFirstPageCourse();

    /**
     * 初始化当前页并加载标题
     *
     * @param pager 页码
     */
    void loadHeadLineLise(int pager);

    void loadCourseList(int page, String type);

    void loadNextHeadLine();

    void loadFirstHeadLine();

    void deleteFavourite(int position, String favouriteId);
}
