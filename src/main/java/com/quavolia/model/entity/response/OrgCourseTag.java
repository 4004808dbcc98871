package com.quavolia.model.entity.response;

import java.io.Serializable;

/**
 * Simple id/value pair. extra is null when absent.
 */
public class OrgCourseTag implements Serializable {
    public int id;
    public String value;
    public String extra;
}
