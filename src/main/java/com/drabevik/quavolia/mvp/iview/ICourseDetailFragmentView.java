/*
 * View callbacks that redraw organization-follow and course-support state.
 */
package com.drabevik.quavolia.mvp.iview;

public interface ICourseDetailFragmentView {

    public void freshOrgFollow(int follow);
    public void freshCourseSupport(boolean isSupport);

}
