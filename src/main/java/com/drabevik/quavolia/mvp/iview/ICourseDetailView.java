/*
 * View callbacks that show a course's details, its favorite state and its video URL.
 */
package com.drabevik.quavolia.mvp.iview;

import com.quavolia.model.entity.org.OrgCourseDetail;

public interface ICourseDetailView {

    public void freshCourseDetail(OrgCourseDetail courseDetail);
    public void freshCourseFavorite(boolean isFavorite);
    public void freshCourseUrl(String url);

}
