/*
 * Logs in, opens MainActivity and taps the five bottom tabs in turn. After each tap it waits for a
 * text from that tab's first data from the test server. Ending on 首页 checks the home tab again
 * after it has been left.
 */
package com.drabevik.quavolia.start;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.MainActivity;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    private static void showsAfterTap(MainActivity main, String tab, String text) {
        Screens.tap(main, tab);
        Screens.waitShows(main, text);
    }

    @Test
    public void eachTabOpensWithItsFirstData() {
        Accounts.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showsAfterTap(main, "招聘", "UI设计师");
        showsAfterTap(main, "社区", "今天的练习：扁平风格图标一组");
        showsAfterTap(main, "机构", "江城设计学院");
        showsAfterTap(main, "我的", "张小设");
        showsAfterTap(main, "首页", "UI设计就业班");
    }
}
