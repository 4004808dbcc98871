/*
 * Describes one university; its three total counts are Strings and need parsing before numeric
 * use.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class University implements Serializable {

    public String name;
    public String id;
    public String logo_url;
    public String country_name;
    public String enroll_total_count;
    public String university_total_count;
    public String organization_total_count;
}
