/*
 * Pairs a UserInfo with a create_time string, both stored and returned exactly as set; the time is
 * never parsed.
 */
package com.drabevik.quavolia.network.entity;

public class SupportInfo {
    private String create_time;
    private UserInfo userInfo;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
