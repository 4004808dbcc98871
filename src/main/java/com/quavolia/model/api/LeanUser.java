/*
 * Read-only chat user record: no constructor or setter here sets the three fields.
 */
package com.quavolia.model.api;

/**
 * 聊天用户：uid、昵称、头像
 */
public class LeanUser {

    private String uid;

    private String nickname;

    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
