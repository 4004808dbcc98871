/*
 * Robolectric tests for category search: the home search bar leads to ChooseSearchTagActivity, a
 * grid cell leads to MainTagSearchActivity, a keyword is submitted through the editor's search
 * action, and a result row is clicked. The SEARCHES table drives one loop over the grid, with
 * index i pairing grid cell i with its keyword, a result that keyword must find, the holder class
 * of that result's row and the screen class the row must start. The second test sends two keywords
 * on one search screen to check that a search with no results replaces the earlier rows with the
 * empty page.
 */
package com.drabevik.quavolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.MainTagSearchActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.discovery.MatchDetailActivity;
import com.drabevik.quavolia.activity.menu.ChooseSearchTagActivity;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.activity.org.UniversityDetailActivity;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.holder.EncyclopediaDataHolder;
import com.drabevik.quavolia.holder.HomeCaseContentDataHolder;
import com.drabevik.quavolia.holder.MainArtcileSearchHolder;
import com.drabevik.quavolia.holder.MainSearchOrgDataHoder;
import com.drabevik.quavolia.holder.UniversityDataHolder;
import com.drabevik.quavolia.holder.find.MatchListDataHolder;
import com.drabevik.quavolia.holder.find.RecruitCompanyItemDataHolder;
import com.drabevik.quavolia.holder.find.RecruitPositionItemDataHolder;
import com.drabevik.quavolia.holder.org.OrgCouponCourseHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Category search: the home search bar, a category, a keyword, the results, and the screen of a result. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Before
    public void setUp() {
        // Runs before each test, so no search history or cached result from an earlier test in
        // this JVM reaches the search screens.
        TestServer.ensureStarted();
        HomeScreens.freshInstall();
    }

    /** Per grid cell, in grid order: keyword, a result it finds, that result's row, the screen the row opens. */
    private static final Object[][] SEARCHES = {
            {"UI", "UI设计就业班", OrgCouponCourseHolder.class, OrgCourseDetailActivity.class},
            {"江城", "江城设计学院", MainSearchOrgDataHoder.class, OrgDetailActivity.class},
            {"伦敦", "伦敦艺术大学", UniversityDataHolder.class, UniversityDetailActivity.class},
            {"交互", "交互设计实习生", RecruitPositionItemDataHolder.class, GenericActivity.class},
            {"装饰", "江南装饰设计工程", RecruitCompanyItemDataHolder.class, GenericActivity.class},
            {"海报", "2024全国大学生海报设计大赛", MatchListDataHolder.class, MatchDetailActivity.class},
            {"排版", "海报排版的五个原则", MainArtcileSearchHolder.class, ToplineDetailActivity.class},
            {"CAD", "室内设计 | 室内设计CAD基础", HomeCaseContentDataHolder.class, CourseDetailActivity.class},
            {"色", "互补色", EncyclopediaDataHolder.class, WebViewActivity.class},
    };

    @Test
    public void eachCategoryFindsItsItemsAndOpensTheItemsScreen() {
        MainActivity main = HomeScreens.openHome();
        ((android.view.View) Screens.withText(main.getWindow().getDecorView(), "搜索课程、机构、职位").getParent()).performClick();
        // Tapping the search bar's parent view starts the category picker, which is built from the
        // recorded intent.
        ChooseSearchTagActivity tags = HomeScreens.next(main, ChooseSearchTagActivity.class);
        GridView grid = (GridView) tags.findViewById(R.id.gv);
        // The loop uses i as the grid position, so SEARCHES must stay in the grid's cell order;
        // adding a row without a matching cell would click past the grid's end.
        for (int i = 0; i < SEARCHES.length; i++) {
            // The view passed in is a fresh one from the adapter, and the position and id are both
            // i; e.g. i = 3 taps the cell whose keyword is 交互.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // Every cell starts its own search screen from the same picker, whose next recorded
            // intent is taken here.
            MainTagSearchActivity search = HomeScreens.next(tags, MainTagSearchActivity.class);
            EditText input = (EditText) search.findViewById(R.id.org_edit);
            input.setText((String) SEARCHES[i][0]);
            // Sends the keyboard's search action, just as the key on the soft keyboard would,
            // after the text is set.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Waits for the expected result text, which confirms that the search reached the
            // server and the list was filled.
            Screens.waitShows(search, (String) SEARCHES[i][1]);

            PullToRefreshListView results = Screens.find(search.getWindow().getDecorView(), PullToRefreshListView.class);
            // HomeScreens.row scrolls the results list to the first row of the expected holder
            // class and returns it attached, so the click reaches it.
            HomeScreens.row(search, results.getRefreshableView(), (Class<?>) SEARCHES[i][2]).performClick();
            Intent opened = shadowOf(search).getNextStartedActivity();
            assertNotNull(SEARCHES[i][1] + " opens a screen", opened);
            // Compares class names; e.g. both recruitment rows, for 交互 and 装饰, must open
            // GenericActivity.
            assertEquals(((Class<?>) SEARCHES[i][3]).getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void aKeywordWithoutResultsShowsTheEmptyPage() {
        MainActivity main = HomeScreens.openHome();
        ((android.view.View) Screens.withText(main.getWindow().getDecorView(), "搜索课程、机构、职位").getParent()).performClick();
        ChooseSearchTagActivity tags = HomeScreens.next(main, ChooseSearchTagActivity.class);
        GridView grid = (GridView) tags.findViewById(R.id.gv);
        // Index 8 is the last SEARCHES entry, so keyword 色, result 互补色, and encyclopedia rows.
        grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
        MainTagSearchActivity search = HomeScreens.next(tags, MainTagSearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.org_edit);
        input.setText("色");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first search must show a result before the second is sent, or the check at the end
        // would prove nothing about replacing rows.
        Screens.waitShows(search, "互补色");
        input.setText("透视");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // This is the empty page's text, shown when 透视 finds nothing in this category.
        Screens.waitShows(search, "没有找到您想要的内容哦~");
        // The earlier result must be cleared, not left under the empty page.
        assertFalse("the first search's results are gone", Screens.shows(search, "互补色"));
    }
}
