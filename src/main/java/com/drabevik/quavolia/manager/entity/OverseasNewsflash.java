/*
 * Holds one news item: a title, a content URL, and the id and URL of its university.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class OverseasNewsflash implements Serializable {
    public String id;
    public String title;
    public String content_url;
    public String university_id;
    public String university_url;
}
