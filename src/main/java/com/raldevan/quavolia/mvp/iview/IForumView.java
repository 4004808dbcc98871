/*
 * View contract for the forum screen: show the tag list and the headlines.
 */
package com.raldevan.quavolia.mvp.iview;

import com.raldevan.quavolia.network.entity.ForumTypeItem;

import java.util.List;

public interface IForumView {
    void setTags(List<ForumTypeItem> localTags);

    void setHeadLines();
    //排期类别
    //铺头条数据
}
