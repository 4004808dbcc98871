/*
 * Presenter contract for a paged list of likes, loaded by page number, from the first page or the
 * next.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IThumbPresenter {

    /**
     * 根据页码加载相应内容的点赞列表
     * @param pageToLoad 要加载的页码
     */
    public void loadThumbList(int pageToLoad);

    /**
     * 加载第一页的内容（导入加载第一页时调用）
     */
    public void loadFirstPageThumbList();

    /**
     * 加载下一页的内容（上接加载下一页时调用）
     */
    public void loadNextPageThumbList();
}
