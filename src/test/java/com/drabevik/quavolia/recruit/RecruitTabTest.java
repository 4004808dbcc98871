/*
 * Exercises the recruit tab of MainActivity. Each test opens the main screen, switches to 招聘,
 * waits for the job list, then works one filter or the company tab. Filter pickers open as
 * GenericActivity screens: a test builds the started one, makes a choice, checks that it is
 * finishing and waits for the main list to change. The private helpers reach the tab's lists
 * through the fragment managers by tag, so they only work once setUp has shown the tab.
 */
package com.drabevik.quavolia.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The recruit tab: the job list, its four filters, the company list. */
@RunWith(RobolectricTestRunner.class)
public class RecruitTabTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Ui.fresh();
        main = Ui.open(MainActivity.class, null);
        Screens.tap(main, "招聘");
        Screens.waitFor(main, "UI设计师");
    }

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    @Test
    public void recruitTabListsTheJobsOfTheCurrentCityUnderItsBanner() {
        List<String> texts = Screens.texts(main);
        assertTrue(texts.contains("光谷互动科技"));
        assertTrue(texts.contains("武汉 | 本科 | 1-3年 | UI设计"));
        assertTrue(texts.contains("室内设计师"));
        assertFalse("a job in 北京", texts.contains("平面设计师"));

        // The banner sits inside the job fragment's list view, and clicking its first page opens
        // the web screen with the banner's address.
        ViewPager banner = (ViewPager) lm("RecruitPositionFragment").findViewById(R.id.tv_viewpager);
        banner.getChildAt(0).performClick();
        Intent page = Ui.nextIntent();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/recruit/spring", page.getStringExtra("url"));
    }

    @Test
    public void choosingACityShowsItsJobsAlsoAfterARefresh() {
        // rowHaving builds a fresh, bound view of the first row holding rlAddress, so clicking it
        // runs the row's listener without that row being on screen.
        Ui.rowHaving(jobList(), R.id.rlAddress).findViewById(R.id.rlAddress).performClick();
        GenericActivity picker = Ui.next(GenericActivity.class);
        Screens.waitFor(picker, "当前选择城市：武汉");
        Ui.tapRow((android.widget.AdapterView<?>) picker.findViewById(R.id.org_hotcity), "北京");
        assertTrue(picker.isFinishing());

        Screens.waitFor(main, "平面设计师");
        assertFalse(Screens.texts(main).contains("UI设计师"));
        assertTrue(Screens.texts(main).contains("北京"));

        // Because of its header rows, the ListView wraps the app's adapter in a
        // HeaderViewListAdapter, and the refresh call and row data live on the wrapped adapter.
        final GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter)
                ((HeaderViewListAdapter) jobList().getAdapter()).getWrappedAdapter();
        // The last row's data holder is kept so that identity, not text, tells when the refresh
        // has replaced the rows.
        final Object lastRow = adapter.queryDataHolder(adapter.getCount() - 1);
        adapter.onRefresh(lm("RecruitPositionFragment")); // what the list calls when pulled down and let go
        Waits.until("the refreshed list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getCount() > 0 keeps queryDataHolder from being asked for position -1 while the
                // list is empty mid-reload; a different last holder means new rows have arrived.
                return adapter.getCount() > 0 && adapter.queryDataHolder(adapter.getCount() - 1) != lastRow;
            }
        });
        // Had the refresh fallen back to the default city, 平面设计师 would be gone and UI设计师 back.
        assertTrue("a refresh keeps the city", Screens.texts(main).contains("平面设计师"));
        assertFalse(Screens.texts(main).contains("UI设计师"));
    }

    @Test
    public void choosingAPositionShowsItsJobs() {
        // Ui.row returns a new bound view of the row showing 期望职位, and the tap goes to that text
        // inside it.
        Screens.tap(Ui.row(jobList(), "期望职位"), "期望职位");
        GenericActivity picker = Ui.next(GenericActivity.class);
        Screens.waitFor(picker, "室内设计师");
        Ui.viewWith(picker.getWindow().getDecorView(), "室内设计师").performClick();
        assertTrue(picker.isFinishing());

        // waitGone is used because the list reloads in place: the old job vanishing marks that the
        // filtered results are shown.
        Ui.waitGone(main, "UI设计师");
        assertTrue(Screens.texts(main).contains("江南装饰设计工程"));
    }

    @Test
    public void jobRequirementsNarrowTheJobs() {
        Screens.tap(Ui.row(jobList(), "职位要求"), "职位要求");
        GenericActivity picker = Ui.next(GenericActivity.class);
        Ui.viewWith(picker.findViewById(R.id.flEducation), "本科").performClick();
        // tvRight confirms the education choice, which closes the picker.
        picker.findViewById(R.id.tvRight).performClick();
        assertTrue(picker.isFinishing());

        Ui.waitGone(main, "交互设计实习生");
        List<String> texts = Screens.texts(main);
        assertTrue(texts.contains("UI设计师"));
        assertFalse(texts.contains("室内设计师"));
    }

    @Test
    public void companyRequirementsNarrowTheJobs() {
        Screens.tap(Ui.row(jobList(), "公司要求"), "公司要求");
        GenericActivity picker = Ui.next(GenericActivity.class);
        Ui.viewWith(picker.getWindow().getDecorView(), "建筑装饰").performClick();
        picker.findViewById(R.id.tvRight).performClick();
        assertTrue(picker.isFinishing());

        Ui.waitGone(main, "UI设计师");
        assertTrue(Screens.texts(main).contains("室内设计师"));
    }

    @Test
    public void companyTabListsTheCompaniesAndLoadsTheNextPage() {
        Screens.withText(main.getWindow().getDecorView(), "公司").performClick();
        Screens.waitFor(main, "北辰广告传媒");
        assertTrue(Screens.texts(main).contains("UI设计师,交互设计实习生"));
        // With 15 companies to a page, the 16th only appears once the next page is loaded.
        assertFalse("16 companies, 15 a page", Screens.texts(main).contains("九眼桥游戏"));

        // scrollToEnd selects the last row and reports an idle scroll, after which the next page
        // is expected.
        Ui.scrollToEnd(lm("RecruitCompanyFragment"));
        Screens.waitFor(main, "九眼桥游戏");
    }

    private ListView jobList() {
        return list("RecruitPositionFragment");
    }

    private ListView list(String tab) {
        return lm(tab).getRefreshableView();
    }

    /**
     * Looks up RecruitFragment in the main screen's fragment manager, then the tab's child
     * fragment by tag, then that fragment's list; a fragment not yet attached makes this throw
     * NullPointerException.
     */
    private LMListView lm(String tab) {
        Fragment recruit = main.getSupportFragmentManager().findFragmentByTag("RecruitFragment");
        Fragment f = recruit.getChildFragmentManager().findFragmentByTag(tab);
        return (LMListView) f.getView().findViewById(R.id.lv);
    }
}
