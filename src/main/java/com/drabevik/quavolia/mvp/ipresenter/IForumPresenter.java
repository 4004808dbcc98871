/*
 * Declares loading of a forum screen's types, headlines, stat info and tags. It also declares
 * paging of the post list under a current field type that can be set and read.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IForumPresenter {
    /**
     * 仅限第一次加载的时候需要获取热点和类型，内有缓存机制
     */
    void loadLocalTags();

    void loadForumTypes();

    public void loadHeadLines();

    void loadStatInfo();

    void loadForumList(int current_field_type, boolean mIsLoad);

    public void loadFirstPageForumList();

    void loadFirstPageForumListWithNoContent();

    void loadNextPageForumList();

    void setCurrent_field_type(int current_field_type);

    int getCurrent_field_type();
}
