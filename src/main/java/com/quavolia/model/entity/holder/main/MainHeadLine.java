/*
 * Serializable headline item for a main feed: title, description, image, share and content links,
 * create and update times, view and support counts, and a support flag. Most fields have getter
 * and setter pairs, while the tag fields are public and are read directly.
 */
package com.quavolia.model.entity.holder.main;

import java.io.Serializable;

public class MainHeadLine implements Serializable {
    private String title;
    private String description;
    private String img;
    private String share_url;
    /**
     * cover_type has a getter but no setter in this class, so it stays 0 unless field-level
     * mapping or deserialization fills it.
     */
    private int cover_type;
    private String content_url;
    /**
     * Both times are plain ints, and this class does no unit conversion on them.
     */
    private int update_time;
    private int create_time;
    private int view;
    private int id;
    /**
     * isSupportd is exposed as getIsSupportd and setIsSupportd; isFavorited, logo_pic and
     * source_name have no accessors here.
     */
    private boolean isSupportd;
    private boolean isFavorited;
    private int supportCount;
    private String logo_pic;
    private String source_name;
    /**
     * The three tag fields are public and have no accessors, so callers read and write them
     * directly.
     */
    public String tag_pic_url;
    public String text_tag;
    public int text_tag_color;

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsSupportd(boolean isSupportd) {
        this.isSupportd = isSupportd;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public void setView(int view) {
        this.view = view;
    }

    public String getContent_url() {

        return content_url;
    }

    public int getCover_type() {
        return cover_type;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public boolean getIsSupportd() {
        return isSupportd;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public int getView() {
        return view;
    }


}
