/*
 * Declares the actions behind a forum post's detail screen. The teacher and discuss reply lists
 * are paged separately, each with its own page and total getters. There are also calls for
 * following a user, supporting the post or a single reply, handling a successful reply, and
 * sharing.
 */
package com.drabevik.quavolia.mvp.ipresenter;

import com.drabevik.quavolia.widgets.ReplyLayout;

public interface IForumDetailPresenter {
    /**
     * 加载讨论数据
     */
    void getForumDetailList();

    /**
     * ----------------------帖子支持及关注方法--------------------------
     */
    void doFocus(String user_id, int type);

    void doSupport(String type);


    void doReplySupport(String reply_id, int support, int position);

    void loadFirst(int tab);

    void loadFirstDiscussPage();

    void loadNextDiscussPage();

    /**
     * 刷新导师评论
     */
    void loadFirstTeacherPage();

    void loadNextTeacherPage();

    int getTeacherPage();

    int getTeacherTotal();

    public int getDiscussPage();

    public int getDiscussTotal();

    /**
     * 设置评论成功后的操作
     *
     * @param reply_layout 当前ReplyLayout
     */
    public void onReplySuccess(ReplyLayout reply_layout, int type);

    public void getSupportList();

    void showOneKeyShare();

    void loadNext(int type);
}
