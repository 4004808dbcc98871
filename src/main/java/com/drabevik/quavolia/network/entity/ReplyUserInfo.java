/*
 * Holds five user strings (uid, nickname, avatar128, space_url, icons_html), each set and read
 * through a plain accessor pair with no checks.
 */
package com.drabevik.quavolia.network.entity;

public class ReplyUserInfo {
    /**
     * A markup string kept as received; nothing here escapes or parses it.
     */
    private String icons_html;
    private String space_url;
    private String uid;
    private String avatar128;
    private String nickname;

    public String getIcons_html() {
        return icons_html;
    }

    public void setIcons_html(String icons_html) {
        this.icons_html = icons_html;
    }

    public String getSpace_url() {
        return space_url;
    }

    public void setSpace_url(String space_url) {
        this.space_url = space_url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar128() {
        return avatar128;
    }

    public void setAvatar128(String avatar128) {
        this.avatar128 = avatar128;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
