/*
 * Sends course detail fragment actions to the server, and calls the view back only for
 * organization follows that do not go through. Each method fires one asynchronous API request.
 * Results of support and teacher-follow requests, success or failure, are ignored.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.quavolia.model.api.CourseApi;
import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.mvp.ipresenter.ICourseDetailFragmentPresenter;
import com.drabevik.quavolia.mvp.iview.ICourseDetailFragmentView;

public class CourseDetailFragmentPresenter implements ICourseDetailFragmentPresenter {

    private ICourseDetailFragmentView iCourseDetailFragmentView;

    public CourseDetailFragmentPresenter(ICourseDetailFragmentView iCourseDetailFragmentView) {
        this.iCourseDetailFragmentView = iCourseDetailFragmentView;
    }

    /**
     * 关注机构
     */
    @Override
    public void doOrgFollow(int orgID, final int isFollow) {
        // isFollow goes to the server and, unchanged, back to freshOrgFollow when the request
        // fails or the response is not a success; a successful response calls nothing.
        OrgApi.OrgFollow(isFollow, orgID, new ApiListener<EntityWrapper>() {

            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                // The view switched at the tap; a refusal puts it back as a failure does.
                if (!entityWrapper.isSuccess()) {
                    iCourseDetailFragmentView.freshOrgFollow(isFollow);
                }
            }

            @Override
            public void onFaile() {
                iCourseDetailFragmentView.freshOrgFollow(isFollow);
            }
        });
    }

    @Override
    public void doCouserSupport(String orgId, boolean isSupport) {
        // Both callbacks are empty, so the view gets no confirmation or rollback of the support
        // state.
        OrgApi.doSupport(orgId, isSupport, new ApiListener<EntityWrapper>() {

            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
            }

            @Override
            public void onFaile() {
            }
        });
    }

    @Override
    public void doTeacherFollow(String teacherId, boolean isFollow) {
        // As with support, the teacher-follow result is passed to no view.
        CourseApi.teacherFollow(isFollow, teacherId, new ApiListener<EntityWrapper>() {

            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
            }

            @Override
            public void onFaile() {
            }
        });
    }
}
