package com.drabevik.quavolia.start;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    private static void showsAfterTap(final MainActivity main, int tab, final String text) {
        main.findViewById(tab).performClick();
        Waits.until(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String shown : Screens.texts(main)) {
                    if (shown.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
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
