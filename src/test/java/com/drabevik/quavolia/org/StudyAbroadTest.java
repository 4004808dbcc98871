/*
 * Drives the study-abroad screens under Robolectric against the test server. One test goes from
 * the main screen's organisation tab into the country list, switches country, opens a university
 * and walks its photo and agency tabs. The other logs in, books a university through its form
 * dialog, and checks that the booking still shows when the screen is opened again. Each wait idles
 * the main looper, so the server's answers and posted work can land.
 */
package com.drabevik.quavolia.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.org.UniversityDetailActivity;
import com.drabevik.quavolia.manager.entity.University;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Study abroad: countries, their universities, a university's detail and booking it. */
@RunWith(RobolectricTestRunner.class)
public class StudyAbroadTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity that loads from the server.
        TestServer.ensureStarted();
    }

    /**
     * Builds the detail screen from a University carrying only its id, so the screen must load the
     * rest itself; it returns once "收藏" shows, which the tests take as loaded.
     */
    private static UniversityDetailActivity openUniversity(String id) {
        University university = new University();
        university.id = id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversityDetailActivity.class);
        intent.putExtra("University", university);
        UniversityDetailActivity detail = Robolectric.buildActivity(UniversityDetailActivity.class, intent).setup().get();
        OrgUi.waitFor(detail, "收藏");
        return detail;
    }

    @Test
    public void studyAbroadListsCountriesTheirUniversitiesAndADetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(main, "机构");
        // The organisation tab fills after its answer arrives, so the wait keeps the "我要留学" tap
        // from missing.
        OrgUi.waitFor(main, "江城设计学院");
        OrgUi.tapText(main, "我要留学");
        GenericActivity abroad = OrgUi.next(main, GenericActivity.class);
        assertEquals("我要留学", ((TextView) abroad.findViewById(R.id.tvTitle)).getText().toString());
        // The list opens on a default country: two of its universities show, and one from the 美国
        // list does not.
        OrgUi.waitFor(abroad, "皇家艺术学院");
        assertTrue(OrgUi.shows(abroad, "伦敦艺术大学"));
        assertFalse(OrgUi.shows(abroad, "帕森斯设计学院"));

        // Tapping the country reloads the list; the new university appears and the earlier one is
        // gone.
        OrgUi.tapText(abroad, "美国");
        OrgUi.waitFor(abroad, "帕森斯设计学院");
        assertFalse(OrgUi.shows(abroad, "伦敦艺术大学"));

        OrgUi.tapText(abroad, "帕森斯设计学院");
        // OrgUi.next asserts the started intent targets this class and builds the activity from
        // it, so the detail gets the tapped row's university.
        final UniversityDetailActivity detail = OrgUi.next(abroad, UniversityDetailActivity.class);
        OrgUi.waitFor(detail, "我想报考");
        WebView home = (WebView) detail.findViewById(R.id.details_webview);
        // Robolectric records the WebView's URL instead of loading it, so this checks the address
        // built for the chosen university.
        assertEquals("http://tutor.example/university/12/user-agent/quavolia-app", shadowOf(home).getLastLoadedUrl());

        OrgUi.tapText(detail, "相册");
        // The photo tab fills its list later, so the count is polled; one row is expected from the
        // server's data.
        OrgUi.waitUntil("the photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photoRows(detail) == 1;
            }
        });
        OrgUi.tapText(detail, "留学机构");
        OrgUi.waitFor(detail, "浦江设计留学中心");
        assertFalse(OrgUi.shows(detail, "京华艺术留学工作室"));
    }

    /**
     * Counts the photo list two fragment levels down. It returns -1 while the fragment, its view
     * or the list is not there yet, so the wait keeps polling instead of throwing.
     */
    private static int photoRows(UniversityDetailActivity detail) {
        android.support.v4.app.Fragment f = detail.getSupportFragmentManager().findFragmentByTag("UniversityDetailFragment")
                .getChildFragmentManager().findFragmentByTag("UniversityDetailPhotoFragment");
        if (f == null || f.getView() == null || f.getView().findViewById(R.id.lv) == null) {
            return -1;
        }
        com.handmark.pulltorefresh.library.PullToRefreshListView lv =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) f.getView().findViewById(R.id.lv);
        android.widget.ListAdapter a = lv.getRefreshableView().getAdapter();
        // Unwrapping leaves out the pull-to-refresh list's header and footer rows.
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? -1 : a.getCount();
    }

    @Test
    public void bookingAUniversitySendsTheMajorAndEducation() {
        Accounts.logIn();
        UniversityDetailActivity detail = openUniversity("11");
        final TextView apply = (TextView) detail.findViewById(R.id.tv_apply);
        // The apply button opens the booking form as a dialog. The pickers found by hint each open
        // their own choice dialog, which becomes the latest, while form keeps the booking one.
        apply.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        OrgUi.withHint(form.getWindow().getDecorView(), "请选择学历").performClick();
        choose(ShadowDialog.getLatestDialog(), 2); // 本科
        OrgUi.withHint(form.getWindow().getDecorView(), "请选择专业").performClick();
        choose(ShadowDialog.getLatestDialog(), 1); // 室内设计
        assertEquals("室内设计", ((TextView) form.findViewById(R.id.tvMajor)).getText().toString());
        ((TextView) form.findViewById(R.id.edName)).setText("张小设");
        form.findViewById(R.id.btnOk).performClick();
        // The button text changes only once the server accepts the booking.
        OrgUi.waitUntil("the booking", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您已报考".equals(apply.getText().toString());
            }
        });
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // A new activity for the same university shows the booked state, so it came from the
        // server, not from the old screen.
        OrgUi.waitFor(openUniversity("11"), "您已报考");
    }

    /**
     * Clicks a picker row as a user would: the row view comes from the adapter, and the position
     * also serves as the item id.
     */
    private static void choose(Dialog picker, int position) {
        AdapterView<?> list = (AdapterView<?>) picker.findViewById(R.id.lvChoice);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
