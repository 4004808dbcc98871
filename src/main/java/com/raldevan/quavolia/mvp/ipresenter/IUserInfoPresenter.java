/*
 * Presenter contract for a user profile: loading the user and their post or gallery lists page by
 * page, and following or unfollowing the user.
 */
package com.raldevan.quavolia.mvp.ipresenter;

import com.raldevan.quavolia.network.entity.User;

public interface IUserInfoPresenter {

    /**
     * List type codes, used with setCurrentListType and getCurrentListType.
     */
    int TYPE_ANSWER = 0;
    int TYPE_QUESTION = 1;
    int TYPE_GALLERY = 2;

    void loadUserInfo(String uid);

    void loadUserPost(String uid, int type);

    void loadGallery(String uid, int index);

    void loadFirstPage();

    void loadNextPage();

    void followUser(String uid, User user);

    void cancleFollowUser(String uid, User user);

    void setCurrentListType(int postListType);

    int getCurrentListType();

    //加载个人资料
    //切换列表类型
    //加载问答列表
    //加载专辑列表
    //通过uid加载资料
}
