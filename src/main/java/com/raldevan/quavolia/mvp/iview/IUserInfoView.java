/*
 * View contract for a user profile: it sets up the header, list and gallery grid, fills question
 * and gallery data along with a hasNext flag, updates the follow button from a status code, and
 * can send the user to login.
 */
package com.raldevan.quavolia.mvp.iview;

import com.raldevan.quavolia.network.entity.ForumItem;
import com.raldevan.quavolia.network.entity.GalleryItem;
import com.raldevan.quavolia.network.entity.User;

import java.util.List;

public interface IUserInfoView {

    void setUser(User user);

    void initHeadView();

    void initListView();

    void initGalleryGrid();

    void refreshQuestionComplete();

    void setQuestionData(List<ForumItem> data, boolean hasNext);

    void freshRelationShip(int status);

    void setGalleryData(List<GalleryItem> data, boolean hasNext);

    void goToLoginActivity();

    //初始化 head
    //初始化列表 笔记、专辑
    //刷新列表
    //设置列表内容
    //刷新关注按钮状态
    //铺用户资料
}
