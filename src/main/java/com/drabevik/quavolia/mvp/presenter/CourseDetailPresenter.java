/*
 * Drives a course detail screen: it loads the course, toggles its favorite state, posts user
 * suggestions and fetches a video URL, then hands the results to the view or shows toasts.
 * setCourseId stores the id that doFavoriteCourses and getCourseDetail read, so it must be called
 * first; suggestions and URL requests do not use it. Each call is one asynchronous API request.
 */
package com.drabevik.quavolia.mvp.presenter;

import android.content.Context;
import android.widget.Toast;

import com.quavolia.model.api.CourseApi;
import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.org.OrgCourseDetailWrapper;
import com.quavolia.model.entity.org.OrgCourseUrl;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.mvp.ipresenter.ICourseDetailPresenter;
import com.drabevik.quavolia.mvp.iview.ICourseDetailView;

public class CourseDetailPresenter implements ICourseDetailPresenter {
    private ICourseDetailView iCourseDetailView;
    /**
     * Stays null until setCourseId runs; the + "" in the requests would then send the text "null".
     */
    private String courses_id;
    /**
     * Used only to show toasts from doSuggest.
     */
    private Context context;

    public CourseDetailPresenter(ICourseDetailView iCourseDetailView, Context context) {
        this.iCourseDetailView = iCourseDetailView;
        this.context = context;
    }

    @Override
    public void doFavoriteCourses(final boolean isFavorite) {
        // isFavorite goes to the server and, unchanged, back to freshCourseFavorite on failure or
        // on a response that is not a success.
        OrgApi.doFavorite(courses_id + "", isFavorite, new ApiListener<EntityWrapper>() {

            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                // The icon switched at the tap; a refusal puts it back as a failure does.
                if (!entityWrapper.isSuccess()) {
                    iCourseDetailView.freshCourseFavorite(isFavorite);
                }
            }

            @Override
            public void onFaile() {
                iCourseDetailView.freshCourseFavorite(isFavorite);
            }
        });
    }

    @Override
    public void doSuggest(String content) {
        CourseApi.doSuggest(content, new ApiListener<EntityWrapper>() {

            @Override
            public void onSuccess(EntityWrapper entityWrapper) {
                // The server message is shown whether or not the response reports success.
                Toast.makeText(context, entityWrapper.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFaile() {
                Toast.makeText(context, "建议发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void getCourseDetail() {
        OrgApi.getCourseDetail(courses_id + "", new ApiListener<OrgCourseDetailWrapper>() {

            @Override
            public void onSuccess(OrgCourseDetailWrapper courseDetailWrapper) {
                // Only the wrapped data is passed on; a failed request leaves the view untouched.
                iCourseDetailView.freshCourseDetail(courseDetailWrapper.getData());
            }

            @Override
            public void onFaile() {
            }
        });
    }

    @Override
    public void setCourseId(String mCourseDetailId) {
        courses_id = mCourseDetailId;
    }

    @Override
    public void getCourseUrl(String times) {
        // times is passed through as is, and the view receives only the video URL field of the
        // response.
        OrgApi.getCourseUrl(times, new ApiListener<OrgCourseUrl>() {

            @Override
            public void onSuccess(OrgCourseUrl orgCourseUrl) {
                iCourseDetailView.freshCourseUrl(orgCourseUrl.getVideo_url());
            }

            @Override
            public void onFaile() {
            }
        });
    }
}
