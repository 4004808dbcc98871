/*
 * Carries one course_video_url string on top of the EntityWrapper from com.quavolia.model.entity;
 * the value is returned as set, unchecked.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

public class VideoUrlWrapper extends EntityWrapper {

    private String course_video_url;

    public String getCourse_video_url() {
        return course_video_url;
    }

    public void setCourse_video_url(String course_video_url) {
        this.course_video_url = course_video_url;
    }
}
