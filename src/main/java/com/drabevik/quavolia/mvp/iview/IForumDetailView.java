/*
 * Declares callbacks for a forum post detail screen: the post data, a heads flow of ThumbList
 * entries, and teacher and discuss replies with counts. It also covers support and focus updates
 * for single rows by position, a per-tab refresh-complete signal, and a share prompt given the
 * detail URL.
 */
package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.ForumDetailItem;
import com.quavolia.model.entity.ReplyItem;
import com.quavolia.model.entity.ThumbList;

import java.util.List;

public interface IForumDetailView {
    void setAutoTvEnable(boolean is_active);

    void setTab(int tab);

    void freshData(ForumDetailItem forumDetailItem);

    void freshHeadsFlow(List<ThumbList> list, int count);

    void freshTeacher(List<ReplyItem> teacher_reply, int count);

    void freshDiscuss(List<ReplyItem> reply, int count);

    void freshSupport(String support_list);

    /**
     * 刷新导师评论适配器
     *
     * @param support 刷新点赞与否
     */
    void freshAdapterSupport(String reply_id, int position, int support);

    /**
     * 刷新导师评论适配器
     *
     * @param user_id
     * @param position
     */
    void freshAdapterFocus(String user_id, int position);

    void onRefeshComplete(int tab);

    void setSupport(String reply_id);

    void showOneKeyShare(String detailUrl);
}
