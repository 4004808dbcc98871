/*
 * Holds one row of SNS_USER; SnsUserDao copies its four fields to and from SQLite in the full
 * constructor's argument order. Any of the four fields may be null.
 */
package com.quavolia.db;

/**
 * 聊天对象(用户 "c"+uid 或群 id)的昵称和头像的本地缓存。
 * Entity mapped to table "SNS_USER".
 */
public class SnsUser {

    /**
     * Null until inserted, then set from the new row id by SnsUserDao.
     */
    private Long id;
    private String clientId;
    private String nickname;
    private String avatar;

    public SnsUser() {
    }

    public SnsUser(Long id, String clientId, String nickname, String avatar) {
        this.id = id;
        this.clientId = clientId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
