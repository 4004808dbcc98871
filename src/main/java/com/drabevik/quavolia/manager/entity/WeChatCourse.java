/*
 * Describes one course with its teacher's details flattened into plain fields and start_time kept
 * as a long.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class WeChatCourse implements Serializable {
    public String id;
    public String name;
    public String introduce;
    public String outline_id;
    public String teacher_id;
    public String teacher_name;
    public String teacher_title;
    public String teacher_avatar;
    public long start_time;
    public String content_url;
}
