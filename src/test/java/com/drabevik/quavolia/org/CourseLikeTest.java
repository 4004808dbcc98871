package com.drabevik.quavolia.org;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
    public void aCourseLikedEarlierCountsBackAfterAnUnlikeAndALike() {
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
    }
}
