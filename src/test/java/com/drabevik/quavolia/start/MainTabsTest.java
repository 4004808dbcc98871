package com.drabevik.quavolia.start;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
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

    private static void showsAfterTap(MainActivity main, int tab, String text) {
        main.findViewById(tab).performClick();
        Screens.waitShows(main, text);
    }

    @Test
    public void eachTabOpensWithItsFirstData() {
        Accounts.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showsAfterTap(main, R.id.llRecruit, "UI设计师");
        showsAfterTap(main, R.id.llCommunity, "今天的练习：扁平风格图标一组");
        showsAfterTap(main, R.id.llOrg, "江城设计学院");
        showsAfterTap(main, R.id.llMine, "张小设");
        showsAfterTap(main, R.id.llMain, "UI设计就业班");
    }
}
