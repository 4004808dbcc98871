/*
 * Holds one topic. post_count and is_hot are ints, and isMore is a flag that stays false unless
 * set.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

/**
 * 发布帖子选择全部话题列表
 */
public class Topic implements Serializable{
    public String title;
    public String description;
    public String img_url;
    public int id;
    public int is_hot;
    public String share_web_url;
    public int post_count;
    public boolean isMore;
}
