/*
 * Presenter actions for following an organization, supporting a course and following a teacher.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface ICourseDetailFragmentPresenter {

    public void doOrgFollow(int orgID, int isFollow);
    public void doCouserSupport(String orgID, boolean isSupport);
    public void doTeacherFollow(String teacherId, boolean isFollow);

}
