/*
 * Serializable user record: public profile strings, a public info object that getInfo and setInfo
 * also reach, and a private uid and relationship that only their accessors expose.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

public class User implements Serializable {
    public String id;
    public String name;
    public String title;
    public String avatar;
    public String introduce;
    public String web_url;

    /**
     * Four relationship codes, 0 to 3; setRelationship takes any int and does not check it against
     * them.
     */
    public static final int STATUS_NO_FOLLOW = 0;
    public static final int STATUS_FOLLOW = 1;
    public static final int STATUS_CANCEL_FOLLOW = 2;
    public static final int STATUS_FOLLOWED_EACH_OTHER = 3;

    private String uid;
    private int relationship;
    public UserInfo info;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }
}
