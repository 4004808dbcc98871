/*
 * Presenter contract for two paged feeds, a topline list and a video list, plus a search keyword
 * setter.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IToplinePresenter {

    /**
     * 默认为机构精选首页
     */
    public void loadToplineList(int page);

    public void loadFirstPageToplineList();

    public void loadNextPageToplineList();

    /**
     * 视频类默认为微课首页
     * @param page 要加载的页数
     */
    public void loadVideoList(int page);

    public void setSearchKeywords(String searchngKey);

}
