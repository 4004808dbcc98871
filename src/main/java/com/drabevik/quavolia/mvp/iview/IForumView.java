/*
 * Declares callbacks for a forum list screen: forum types and hot tags as ForumTypeItem lists,
 * headlines, and stat info. It also covers pages of posts with a clear flag and total, and a
 * signal when loading ends.
 */
package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.ForumItem;
import com.drabevik.quavolia.network.entity.ForumTypeItem;
import com.drabevik.quavolia.network.entity.HeadLineItem;
import com.drabevik.quavolia.network.entity.StatInfo;

import java.util.List;

public interface IForumView {
    void setForumTypes(List<ForumTypeItem> forumTypeItem);

    /**
     * 设置热点用的Tag
     *
     * @param forumTypeItems
     */
    void setTags(List<ForumTypeItem> forumTypeItems);

    void setHeadLines(List<HeadLineItem> headLineItem);

    void setStatInfo(StatInfo statInfo);

    void freshForumList(List<ForumItem> forumItems, boolean isClear, int totalCount);

    void loadForumComplete();
}
