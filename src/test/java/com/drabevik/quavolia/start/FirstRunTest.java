/*
 * Drives the first-run flow end to end under Robolectric. It opens the guide and clicks the enter
 * button on its last page. It then builds each next screen from the intent the previous screen
 * started, checked by next(). On the major and school screens it waits for the lists to fill
 * before clicking. It ends by checking the intent back to FirstActivity and the choices stored in
 * preferences.
 */
package com.drabevik.quavolia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.menu.FirstActivity;
import com.drabevik.quavolia.activity.menu.StartActivity;
import com.drabevik.quavolia.activity.user.ChooseMajorActivity;
import com.drabevik.quavolia.activity.user.ChooseSchoolActivity;
import com.drabevik.quavolia.activity.user.ChooseSexActivity;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The first run: the guide's last page, then sex, major and school, back to FirstActivity. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    /**
     * Reads the intent the activity last started from its Robolectric shadow and fails unless it
     * targets the expected class. The test builds the next activity from this intent, so that
     * screen gets the same extras. If nothing was started, the intent is null and the next line
     * throws NullPointerException rather than failing the assertion.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Polls through Waits.until until the view with this id exists and its adapter holds at least
     * two items. It then looks the view up again and returns it.
     */
    private static AdapterView<?> filled(final Activity activity, final int id) {
        Waits.until("the list " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        return (AdapterView<?>) activity.findViewById(id);
    }

    @Test
    public void theGuidesLastPageLeadsThroughSexMajorAndSchoolBackToFirstActivity() {
        StartActivity guide = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.main_viewpager);
        // Index 3 is the fourth page, the last one by the class comment; the pager may still hold
        // neighbouring pages as children.
        pager.setCurrentItem(3);
        View enter = null;
        // Each child page has its own enter_btn, and the loop keeps the last visible one. If none
        // is visible, enter stays null and the click below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.enter_btn);
            if (button.getVisibility() == View.VISIBLE) {
                enter = button;
            }
        }
        enter.performClick();

        ChooseSexActivity sex = Robolectric.buildActivity(ChooseSexActivity.class,
                next(guide, ChooseSexActivity.class)).setup().get();
        // The sex chosen here is the one the test later expects stored as "m".
        com.drabevik.quavolia.Screens.withText(sex.getWindow().getDecorView(), "男").performClick();

        ChooseMajorActivity major = Robolectric.buildActivity(ChooseMajorActivity.class,
                next(sex, ChooseMajorActivity.class)).setup().get();
        AdapterView<?> majors = filled(major, R.id.gv_major);
        // Clicks the first major; the stored name is compared below with adapter item 0.
        majors.performItemClick(null, 0, 0);

        ChooseSchoolActivity school = Robolectric.buildActivity(ChooseSchoolActivity.class,
                next(major, ChooseSchoolActivity.class)).setup().get();
        AdapterView<?> schools = filled(school, R.id.lv);
        View go = school.findViewById(R.id.tv_gomain);
        // Clicks the schools in list order and idles the main looper after each click so work
        // posted by that click runs. It stops at the first school that enables tv_gomain.
        for (int i = 0; i < schools.getAdapter().getCount() && !go.isEnabled(); i++) {
            schools.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        go.performClick();

        Intent back = next(school, FirstActivity.class);
        // The return to FirstActivity must carry CLEAR_TOP so the choice screens above it are
        // dropped.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(PrefUtil.getBoolean("resultinfo_is_result", false));
        assertEquals("m", PrefUtil.getString("resultinfo_sex"));
        assertEquals(((com.quavolia.model.entity.Major) majors.getAdapter().getItem(0)).name,
                PrefUtil.getString("resultinfo_major"));
        // the hot schools sorted by pinyin: 华中科技大学 (H) comes before 武汉大学 (W)
        assertEquals("华中科技大学", PrefUtil.getString("resultinfo_college"));
    }
}
