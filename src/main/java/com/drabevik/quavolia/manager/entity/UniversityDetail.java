/*
 * Holds a university's identity, logo and three URLs, plus favorite and enroll flags that are
 * false until set.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class UniversityDetail implements Serializable {
    public String id;
    public String name;
    public String logo_url;
    public boolean is_favorite;
    public boolean is_enroll;
    public String web_url;
    public String share_url;
    public String website;
}
