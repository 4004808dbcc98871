/*
 * Declares callbacks for a user profile screen: the user, and setup of the header, list and
 * gallery grid. It also covers pages of questions and gallery items with clear flags and totals,
 * the follow relationship state, a redirect to login, and a refresh-complete signal.
 */
package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.GalleryItem;
import com.quavolia.model.entity.User;

import java.util.List;

public interface IUserInfoView {
    void setUser(User user);

    /**
     * 当前用户登录后设置保存（初始化）
     */
    void initHeadView();

    /**
     * 初始化问答和回答 列表
     */
    void initListView();

    /**
     * 初始化画廊数据表
     */
    void initGalleryGrid();
    //设置问答显示
    void setQuestionData(List<ForumItem> question, boolean isClear, int totalCount);
    //设置作品集显示
    void setGalleryData(List<GalleryItem> gallery, boolean isClear, int totalCount);
    //设置关注的状态显示
    void freshRelationShip(int relation_ship);
    // 去登录
    void goToLoginActivity();
    //刷新下拉刷新控件
    void refreshQuestionComplete();
}
