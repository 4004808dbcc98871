package com.drabevik.quavolia.org;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.google.gson.JsonObject;
import com.quavolia.model.api.UserApi;
import com.quavolia.server.Data;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The like on a video course's detail. A class of its own, so that its JVM ends with it: the
 * screen's recommended courses may still be on their way when the test ends, and Volley holds a
 * later request to the same address until that answer has been delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseLikeTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    @Test
    public void aCourseLikedEarlierCountsBackAndARefusedFavouriteOrFollowGoesBack() {
        Accounts.logIn();
        Data data = TestServer.server().data;
        synchronized (data) { // the member liked this course on an earlier visit
            JsonObject liked = data.find("org_video_courses", "id", "31");
            liked.addProperty("supportCount", 16);
            Data.arr(liked, "_supporters").add(UserApi.getUid());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra(CourseDetailActivity.ARG_ID, "31");
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        final TextView like = (TextView) course.findViewById(R.id.supportdTextView);
        OrgUi.waitUntil("the count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "16".equals(like.getText().toString());
            }
        });
        like.performClick();
        assertEquals("15", like.getText().toString());
        like.performClick();
        assertEquals("16", like.getText().toString());

        // the session has ended on the server: the favourite and the organisation's follow are
        // refused, and each shows its earlier state again
        data.obj("sessions").remove(UserApi.getSessionId());
        final ImageView favourite = (ImageView) course.findViewById(R.id.iv_favorite);
        int was = icon(favourite);
        favourite.performClick();
        OrgUi.waitUntil("the refused favourite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "操作失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(was, icon(favourite));
        final ImageView follow = (ImageView) course.findViewById(R.id.iv_org_attention);
        final int unfollowed = icon(follow);
        follow.performClick();
        assertEquals(R.drawable.org_attention, icon(follow)); // at once
        OrgUi.waitUntil("the refused follow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon(follow) == unfollowed;
            }
        });
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
