/*
 * Response wrapper that adds a single OrgCourseDetail payload, read through getData, to the
 * EntityWrapper base fields.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;

public class OrgCourseDetailWrapper extends EntityWrapper {
    private OrgCourseDetail data;

    public OrgCourseDetail getData() {
        return data;
    }

    public void setData(OrgCourseDetail data) {
        this.data = data;
    }
}
