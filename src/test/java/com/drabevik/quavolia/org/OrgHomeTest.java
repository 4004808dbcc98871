/*
 * Checks the organisation tab of the main screen and the screens it leads to under Robolectric,
 * against the test server's seeded data. openOrgTab builds the main activity, switches to the tab
 * and waits for the first organisation. It stores the activity in main, which orgListAdapter and
 * the tests' waits then read. The tests page and refresh through the list's adapter, pick another
 * city, search, and open a ranking tile, a classification with its filter popup, and the
 * find-an-organisation form. Each checks which seeded organisations or courses appear and which
 * stay out.
 */
package com.drabevik.quavolia.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.ChooseMajorOrgListActivity;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.org.OrgSearchListActivity;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The organisation tab: its list and paging, the city, the search, the rankings, the classifications with
 * their filter and "help me find an organisation".
 */
@RunWith(RobolectricTestRunner.class)
public class OrgHomeTest {

    /**
     * Set by openOrgTab, or directly by the search test; orgListAdapter reads it, so it must be
     * set first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before each test, so the tab's list can load from the server.
        TestServer.ensureStarted();
    }

    private MainActivity openOrgTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(main, "机构");
        // Waiting for the first organisation means the first page has loaded before any test reads
        // the list.
        OrgUi.waitFor(main, "江城设计学院");
        return main;
    }

    private GenericAutoRefreshAdapter orgListAdapter() {
        // The list lives in the fragment tagged "OrgFragment"; it is found through main's fragment
        // manager.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("OrgFragment");
        LMListView lv = (LMListView) f.getView().findViewById(R.id.lv);
        ListAdapter a = lv.getRefreshableView().getAdapter();
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter, so the
        // wrapped one is taken. Otherwise the adapter is used as it is.
        return (GenericAutoRefreshAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    @Test
    public void orgTabListsTheCitysOrganisationsTenAPageAndRefreshes() {
        openOrgTab();
        List<String> texts = Screens.texts(main);
        assertEquals("武汉", ((TextView) main.findViewById(R.id.tvAddress)).getText().toString());
        // most followed first, ten a page, only the located city's; with the trial row and promotion of the first
        assertTrue(texts.indexOf("江城设计学院") < texts.indexOf("光谷UI培训中心"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("免费试听", "春季班报名立减500", "汉阳动画设计学堂")));
        assertFalse(texts.contains("光谷交互设计学院"));
        // The Beijing organisation stays out because the list holds only the located city, 武汉.
        assertFalse(texts.contains("京华艺术留学工作室"));

        final GenericAutoRefreshAdapter adapter = orgListAdapter();
        adapter.onLastItemVisible(); // scrolled to the end
        OrgUi.waitFor(main, "南湖服装设计学校");
        // The second page adds its rows below the first, so a first-page organisation is still
        // shown.
        assertTrue(OrgUi.shows(main, "光谷交互设计学院"));

        adapter.onRefresh(null); // pulled down: page 1 again, the second page's rows go
        OrgUi.waitUntil("the refreshed list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both halves are needed: the second page's row has gone, and page 1 has come
                // back.
                return !OrgUi.shows(main, "南湖服装设计学校") && OrgUi.shows(main, "江城设计学院");
            }
        });
    }

    @Test
    public void choosingAnotherCityListsThatCitysOrganisations() {
        openOrgTab();
        main.findViewById(R.id.tvAddress).performClick();
        GenericActivity cities = OrgUi.next(main, GenericActivity.class);
        OrgUi.waitFor(cities, "当前定位城市：武汉");
        assertTrue(OrgUi.shows(cities, "广州"));
        OrgUi.tapText(cities, "北京"); // the hot city
        // Choosing a city closes the city screen at once, and the tab reloads behind it.
        assertTrue(cities.isFinishing());

        OrgUi.waitUntil("the list of 北京", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list has changed only when a Beijing organisation shows and the 武汉 one has
                // gone.
                return OrgUi.shows(main, "京华艺术留学工作室") && !OrgUi.shows(main, "江城设计学院");
            }
        });
        assertEquals("北京", ((TextView) main.findViewById(R.id.tvAddress)).getText().toString());
    }

    @Test
    public void searchShowsOrganisationsUniversitiesAndCoursesAndTheirMoreLists() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrgUi.tapText(main, "机构"); // the search box is in the organisations tab's title row
        OrgUi.tapText(main, "搜索机构、院校、课程");
        OrgSearchListActivity search = OrgUi.next(main, OrgSearchListActivity.class);
        EditText edit = (EditText) search.findViewById(R.id.org_edit);
        edit.setText("设计");
        // The search is started by the keyboard's search action, not by a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OrgUi.waitFor(search, "帕森斯设计学院");
        List<String> texts = Screens.texts(search);
        assertTrue(texts.containsAll(java.util.Arrays.asList("机构", "江城设计学院", "大学", "课程", "UI设计就业班", "平面设计精品班")));
        // 光谷UI培训中心 does not match "设计", so it is left out.
        assertFalse(texts.contains("光谷UI培训中心"));
        assertFalse(texts.contains("手绘效果图速成"));

        // the "more" row under the courses, the list's last
        android.widget.ListView lv = (android.widget.ListView) search.findViewById(R.id.lv);
        // The last row's view is made through the adapter and clicked; the "more" row is the
        // list's last.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        GenericActivity courses = OrgUi.next(search, GenericActivity.class);
        OrgUi.waitFor(courses, "平面设计精品班");
        assertEquals("课程列表", ((TextView) courses.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(OrgUi.shows(courses, "UI设计就业班"));
        // The course list holds courses only, not the organisations the search also found.
        assertFalse(OrgUi.shows(courses, "江城设计学院"));

        // a second search shows only its own results
        edit.setText("光谷");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OrgUi.waitFor(search, "光谷UI培训中心");
        // The earlier results are gone, not merged with the new ones.
        assertFalse(OrgUi.shows(search, "江城设计学院"));
    }

    @Test
    public void rankingTileListsTheOrganisationsOfThatKind() {
        openOrgTab();
        OrgUi.tapText(main, "手绘机构排行榜");
        GenericActivity ranking = OrgUi.next(main, GenericActivity.class);
        OrgUi.waitFor(ranking, "光谷UI培训中心");
        assertEquals("手绘机构排行榜", ((TextView) ranking.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(OrgUi.shows(ranking, "洪山手绘设计馆"));
        // The ranking holds only organisations of its own kind.
        assertFalse(OrgUi.shows(ranking, "江城设计学院"));
    }

    @Test
    public void classificationListsItsOrganisationsAndTheFilterWidensThem() {
        // the course's price changed since the data was seeded: the list shows the course as it is now
        TestServer.server().data.find("teaching_courses", "course_id", "1").addProperty("price", 5800);
        // The price was changed on the server before the tab opens, so the list loads the changed
        // value.
        openOrgTab();
        OrgUi.tapText(main, "UI设计");
        ChooseMajorOrgListActivity list = OrgUi.next(main, ChooseMajorOrgListActivity.class);
        OrgUi.waitFor(list, "江城设计学院");
        assertTrue(OrgUi.shows(list, "¥5800"));
        // with a free trial and coupons only (both filters on when opened)
        assertFalse(OrgUi.shows(list, "光谷UI培训中心"));

        // Tapping the title opens the filter popup.
        list.findViewById(R.id.tvTitle).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();
        ((View) Screens.withText(content, "可试听").getParent()).performClick();
        ((View) Screens.withText(content, "有优惠").getParent()).performClick();
        // Both filters were on when the list opened, so tapping each row turns it off, and
        // confirming reloads with the wider list.
        Screens.withText(content, "确定").performClick();
        OrgUi.waitFor(list, "光谷UI培训中心");
        assertTrue(OrgUi.shows(list, "江城设计学院"));
        // Confirming also closes the popup.
        assertFalse(window.isShowing());
    }

    @Test
    public void helpMeFindAnOrganisationSendsTheRequest() {
        openOrgTab();
        OrgUi.tapText(main, "一键找机构");
        android.content.Intent intent = OrgUi.nextIntent(main);
        // The started intent is built into an activity by hand, as Robolectric only records it.
        GenericActivity find = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        OrgUi.waitFor(find, "2"); // people helped so far
        // The form's address is the located city, 武汉.
        assertEquals("武汉", ((TextView) find.findViewById(R.id.tv_student_address)).getText().toString());
        ((EditText) find.findViewById(R.id.etStudentName)).setText("小明");
        ((EditText) find.findViewById(R.id.etStudentPhone)).setText("12345");
        OrgUi.tapText(find, "提交");
        // A five-digit phone is refused: the submit button is disabled after the tap, and nothing
        // is sent.
        assertFalse(find.findViewById(R.id.tv_submit).isEnabled());
        ((EditText) find.findViewById(R.id.etStudentPhone)).setText("13912345678");
        ((EditText) find.findViewById(R.id.et_consult_content)).setText("想学室内设计");
        // A full phone number and the consultation text are filled in before submitting again.
        OrgUi.tapText(find, "提交");
        final GenericActivity f = find;
        OrgUi.waitUntil("the request sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        GenericActivity again = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        // Reopening the form from the same intent shows the count risen from 2 to 3, counting this
        // request on the server.
        OrgUi.waitFor(again, "3");
    }
}
