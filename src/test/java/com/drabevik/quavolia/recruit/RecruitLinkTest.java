/*
 * Checks that the recruitment link opens a recruit screen set to 武汉, whatever city the logged-in
 * member lives in. The test logs in and opens MainActivity, then hands the link to GotoPageUtil.
 * It builds the activity the app started, then checks that screen's job list, its company tab and
 * the city its search button passes on.
 */
package com.drabevik.quavolia.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.find.RecruitActivity;
import com.drabevik.quavolia.activity.find.RecruitSearchActivity;
import com.drabevik.quavolia.utils.GotoPageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recruit screen a server link (a banner, a web page) opens: quavolia://recruitment. */
@RunWith(RobolectricTestRunner.class)
public class RecruitLinkTest {

    @Before
    public void setUp() {
        // Resets the server data, preferences and cache database, so the login and the lists start
        // from the seeded state.
        Ui.fresh();
    }

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    @Test
    public void theRecruitmentLinkOpensTheJobsOfWuhanWhereverTheMemberLives() {
        Accounts.logIn("13800000003", "654321"); // uid 3: the profile lacks an e-mail address // lives in 北京: the recruit tab would show 北京's jobs
        MainActivity main = Ui.open(MainActivity.class, null);
        GotoPageUtil.gotoPageNew(main, "quavolia://recruitment", "");

        RecruitActivity recruit = Ui.next(RecruitActivity.class);
        Screens.waitFor(recruit, "UI设计师");
        assertTrue(Screens.texts(recruit).contains("室内设计师"));
        // 平面设计师 is a 北京 job, so its absence shows the list does not follow the member's home city.
        assertFalse(Screens.texts(recruit).contains("平面设计师"));

        Screens.tap(recruit.getWindow().getDecorView(), "公司");
        Screens.waitFor(recruit, "北辰广告传媒");

        recruit.findViewById(R.id.btnSearch).performClick();
        Intent search = Ui.nextIntent();
        assertEquals(RecruitSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen opened from here keeps the link's city rather than the member's.
        assertEquals("武汉", search.getStringExtra("city"));
    }
}
