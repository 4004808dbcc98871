/*
 * Declares loading of a user's profile, posts and gallery, along with first-page and next-page
 * paging and following or unfollowing. The current list type is kept through a setter and getter.
 */
package com.drabevik.quavolia.mvp.ipresenter;

import com.quavolia.model.entity.User;

public interface IUserInfoPresenter {
    /**
     * The TYPE_ constants are the list type values; as interface fields they are implicitly public
     * static final.
     */
    int TYPE_ANSWER = 0;

    int TYPE_QUESTION = 1;

    int TYPE_GALLERY = 2;

    /**
     * 下拉刷新页面的时候调用
     *
     * @param userId
     * @param currentListType 根据tag判断加载
     */

    void loadUserPost(String userId, int currentListType);

    void loadGallery(String userId, int currentListType);

    void loadNextPage();

    void loadFirstPage();

    void loadUserInfo(String userId);

    // 关注用户
    void followUser(String userId, User user);
    // 取消关注用户
    void cancleFollowUser(String userId, User user);
    void setCurrentListType(int currentListType);
    int getCurrentListType();
}
