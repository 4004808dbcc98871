/*
 * Robolectric tests for the encyclopedia, reached from the home feed's five-entrance row. They
 * switch subcategories and categories and check the entries each one lists. They open an entry's
 * web page, and they search, then load the rest of the results through the "more" row. HomeScreens
 * supplies the shared helpers: opening home, finding a row by holder type in a given list, and
 * building the next started activity. setUp starts the test server and resets the app to a fresh
 * install before each test.
 */
package com.drabevik.quavolia.home;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.EncyclopediaDetailActivity;
import com.drabevik.quavolia.activity.EncyclopediaSearchActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.holder.EncyclopediaDataHolder;
import com.drabevik.quavolia.holder.EncyclopediaSearchMoreDataHolder;
import com.drabevik.quavolia.holder.MainFiveEntranceDataHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The encyclopedia: its categories, their entries, an entry's page, and the search with its "more". */
@RunWith(RobolectricTestRunner.class)
public class EncyclopediaTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        HomeScreens.freshInstall();
    }

    /**
     * Clicks the encyclopedia icon inside the five-entrance row and builds the detail screen from
     * the intent that click recorded.
     */
    private static EncyclopediaDetailActivity open() {
        MainActivity main = HomeScreens.openHome();
        HomeScreens.row(main, HomeScreens.feed(main), MainFiveEntranceDataHolder.class)
                .findViewById(R.id.ivEncyclopedias).performClick();
        return HomeScreens.next(main, EncyclopediaDetailActivity.class);
    }

    @Test
    public void categoriesListTheirEntriesAndAnEntryOpensItsPage() {
        EncyclopediaDetailActivity encyclopedia = open();
        // the first category, its first subcategory chosen
        HomeScreens.assertShows(encyclopedia, "设计软件");
        // The entries load asynchronously, so the test waits for the first one and only then
        // checks the rest at once.
        Screens.waitShows(encyclopedia, "调整图层");
        HomeScreens.assertShows(encyclopedia, "图层蒙版");
        HomeScreens.assertShows(encyclopedia, "Illustrator");

        // another subcategory
        ListView subcategories = (ListView) encyclopedia.findViewById(R.id.lvCountry);
        // Position 1 is the second subcategory; its view is made from the adapter because the list
        // has no laid-out children to click.
        subcategories.performItemClick(subcategories.getAdapter().getView(1, null, subcategories), 1, 1);
        Screens.waitShows(encyclopedia, "钢笔工具路径");

        // another category, from the title's window
        encyclopedia.findViewById(R.id.tvTitle).performClick();
        // Clicking the title opens a popup window whose list holds the categories.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = (ListView) window.getContentView().findViewById(R.id.lv);
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        Screens.waitShows(encyclopedia, "互补色");
        HomeScreens.assertShows(encyclopedia, "设计理论");
        assertFalse(Screens.shows(encyclopedia, "钢笔工具路径")); // the other category's list is gone

        // an entry: its page
        HomeScreens.row(encyclopedia, entries(encyclopedia), EncyclopediaDataHolder.class).performClick();
        // The entry opens in a web view screen that shows the entry's title.
        WebViewActivity page = HomeScreens.next(encyclopedia, WebViewActivity.class);
        HomeScreens.assertShows(page, "互补色");
    }

    private static ListView entries(EncyclopediaDetailActivity encyclopedia) {
        // The entry list is nested in a child fragment of the detail fragment, and the
        // pull-to-refresh wrapper is unwrapped to reach its plain ListView.
        return ((PullToRefreshListView) encyclopedia.getSupportFragmentManager()
                .findFragmentByTag("EncyclopediaDetailFragment").getChildFragmentManager()
                .findFragmentByTag("EncyclopediaFragment").getView().findViewById(R.id.lv)).getRefreshableView();
    }

    @Test
    public void searchGroupsEntriesByCategoryAndMoreBringsTheRest() {
        EncyclopediaDetailActivity encyclopedia = open();
        // The right title button opens the search screen.
        encyclopedia.findViewById(R.id.btnRight).performClick();
        EncyclopediaSearchActivity search = HomeScreens.next(encyclopedia, EncyclopediaSearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.org_edit);
        input.setText("色");
        // The search runs the way the keyboard's search key would trigger it, not through a
        // button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitShows(search, "色彩构成");
        HomeScreens.assertShows(search, "冷暖色");
        assertFalse(Screens.shows(search, "色彩对比")); // the fourth: behind "more"

        // The results list is found by type inside fl_content.
        ListView results = Screens.find(search.findViewById(R.id.fl_content), ListView.class);
        // Clicking the "more" row requests the next page of results, which is appended below those
        // already shown.
        HomeScreens.row(search, results, EncyclopediaSearchMoreDataHolder.class).performClick();
        Screens.waitShows(search, "色彩对比");
        // the last page came: no "more" row any longer
        GenericAdapter rows = (GenericAdapter) results.getAdapter();
        // getRealCount counts only the data rows, and none of them may still be a "more" row.
        for (int i = 0; i < rows.getRealCount(); i++) {
            assertFalse(rows.queryDataHolder(i) instanceof EncyclopediaSearchMoreDataHolder);
        }

        // a new search replaces the results
        input.setText("钢笔");
        // A second search on the same input must drop the earlier results instead of adding to
        // them.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitShows(search, "钢笔工具路径");
        assertFalse(Screens.shows(search, "冷暖色"));
    }
}
