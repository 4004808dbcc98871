/*
 * Tests the toolbox page reached from the home feed, and the screens its tool grid opens: the
 * question bank, shortcut keys, yellow pages, certified lecturers and designers, and the gallery.
 * In every test, openToolbox first waits for the home list to offer the toolbox entrance, clicks
 * it, and builds the started GenericActivity into the toolbox field. tool() then taps a tool by
 * name on that screen. Each screen opened this way is built from the intent of the last click and
 * is checked by its texts, loaded URLs, toasts, clipboard or log output.
 */
package com.drabevik.quavolia.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.activity.discovery.AuthenticationActivity;
import com.drabevik.quavolia.activity.discovery.CompanyBannerActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkDetailActivity;
import com.drabevik.quavolia.activity.discovery.ShortcutKeysActivity;
import com.drabevik.quavolia.activity.user.GalleryActivity;
import com.drabevik.quavolia.widgets.FollowView;
import com.drabevik.quavolia.widgets.NavigationBar;
import com.quavolia.hirecycleview.LMListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** The toolbox page (百宝箱) of the home tab and what its grid opens. */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

    /**
     * Set by openToolbox; tool() reads it, so each test calls openToolbox before tool().
     */
    private GenericActivity toolbox;

    @Before
    public void setUp() {
        // Each test opens the toolbox itself, so a test can log in before the home screen is
        // built.
        Ui.fresh();
    }

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    @Test
    public void theToolboxShowsItsToolsGalleryAndMaterials() {
        openToolbox();
        List<String> texts = Screens.texts(toolbox);
        assertTrue(texts.contains("快捷键"));
        assertTrue(texts.contains("认证设计师"));
        assertTrue("newest pictures", texts.contains("品牌标志提案"));
        assertTrue(texts.contains("图标绘制十例"));

        ListView lv = (ListView) toolbox.findViewById(R.id.lv);
        // The materials sit in an inner RecyclerView of a row, so the row is laid out to fill that
        // list, the exact title is found, and the click goes to the RecyclerView item holding it.
        Ui.tapItemOf(Ui.viewWith(Ui.laidOutRow(lv, "海报排版练习题"), "海报排版练习题"));
        Intent material = Ui.nextIntent();
        assertEquals(WebViewActivity.class.getName(), material.getComponent().getClassName());
        assertEquals("http://portal.example/hiworks/material/1", material.getStringExtra("url"));
    }

    @Test
    public void theQuestionBankListsItsCategoriesAndOpensOne() {
        openToolbox();
        tool("Hi作业");
        HiWorkActivity bank = Ui.next(HiWorkActivity.class);
        Screens.waitFor(bank, "UI设计题库");
        ListView list = (ListView) bank.findViewById(R.id.hilistview);
        String files = ((TextView) Ui.row(list, "UI设计题库").findViewById(R.id.filesTextView)).getText().toString();
        // The count and the hi_concern string are joined with no space: a count of 2 reads as "2"
        // followed by that string.
        assertEquals("2" + bank.getString(R.string.hi_concern), files);

        Ui.tapRow(list, "UI设计题库");
        HiWorkDetailActivity detail = Ui.next(HiWorkDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The detail screen is checked by the URL its WebView last loaded, which names category 2.
        assertEquals("http://portal.example/api.php?s=/Hiworks/hiwork_web/category/2/user-agent/quavolia-app",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shortcutKeysAreListedSearchedAndCopied() {
        openToolbox();
        tool("快捷键");
        ShortcutKeysActivity keys = Ui.next(ShortcutKeysActivity.class);
        Screens.waitFor(keys, "保存 / Ctrl+S");
        assertTrue(Screens.texts(keys).contains("撤销 / Ctrl+Z"));

        ((EditText) keys.findViewById(R.id.searchEditText)).setText("chexiao");
        List<String> texts = Screens.texts(keys);
        assertTrue(texts.contains("撤销 / Ctrl+Z"));
        assertFalse(texts.contains("保存 / Ctrl+S"));

        // a key name: its rows show, marked where the name stands in the shown text
        ((EditText) keys.findViewById(R.id.searchEditText)).setText("ctrl");
        texts = Screens.texts(keys);
        assertTrue(texts.contains("保存 / Ctrl+S"));
        assertFalse(texts.contains("画笔工具 / B"));
        Spanned shown = (Spanned) ((TextView) Ui.viewWith(Ui.row((ListView) keys.findViewById(R.id.listview), "保存"), "保存 / Ctrl+S")).getText();
        ForegroundColorSpan[] marks = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // At least two colour spans are set, and the second one must cover exactly Ctrl in the
        // shown text.
        assertEquals("Ctrl", shown.subSequence(shown.getSpanStart(marks[1]), shown.getSpanEnd(marks[1])).toString());

        // a text no key matches: the list empties instead of keeping the rows found before
        ((EditText) keys.findViewById(R.id.searchEditText)).setText("alt");
        assertEquals(0, ((ListView) keys.findViewById(R.id.listview)).getAdapter().getCount());
        assertFalse(Screens.texts(keys).contains("保存 / Ctrl+S"));

        ((EditText) keys.findViewById(R.id.searchEditText)).setText("chexiao");
        // Tapping a row opens a dialog whose tvCopy puts the row's text on the clipboard and shows
        // a toast.
        Ui.tapRow((AdapterView<?>) keys.findViewById(R.id.listview), "撤销");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) keys.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("撤销 / Ctrl+Z", clipboard.getText().toString());
        assertEquals("已复制快捷键", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theYellowPagesOpenASiteThatCanBeShared() {
        openToolbox();
        tool("设计黄页");
        GenericActivity pages = Ui.next(GenericActivity.class);
        Screens.waitFor(pages, "字体仓库");
        assertTrue(Screens.texts(pages).contains("设计灵感"));
        assertTrue(Screens.texts(pages).contains("设计周刊"));

        ListView lv = ((LMListView) pages.findViewById(R.id.lv)).getRefreshableView();
        ((View) Ui.viewWith(Ui.row(lv, "字体仓库"), "字体仓库").getParent()).performClick();
        CompanyBannerActivity site = Ui.next(CompanyBannerActivity.class);
        assertTrue(Screens.texts(site).contains("字体仓库"));
        WebView web = (WebView) site.findViewById(R.id.banner_webview);
        // The loaded address has the user-agent segment appended, unlike the shared address
        // checked below.
        assertEquals("http://portal.example/yp/fonts/user-agent/quavolia-app", shadowOf(web).getLastLoadedUrl());

        rightButton((NavigationBar) site.findViewById(R.id.banner_bar)).performClick();
        // The share call is seen only through log lines under the tag OnekeyShare; any single
        // matching line sets shared.
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
            shared |= item.msg.matches(".*[{ ]url=http://portal\\.example/yp/fonts[,}].*");
        }
        assertTrue("the site's address is shared", shared);
    }

    @Test
    public void certifiedLecturersShowTheirSchoolAndMajor() {
        openToolbox();
        tool("认证讲师");
        AuthenticationActivity lecturers = Ui.next(AuthenticationActivity.class);
        Screens.waitFor(lecturers, "李老师");
        List<String> texts = Screens.texts(lecturers);
        assertTrue(texts.contains("学校:华中科技大学"));
        assertTrue(texts.contains("专业:UI设计"));
        assertFalse("designers are not lecturers", texts.contains("王同学"));
    }

    @Test
    public void aCertifiedDesignerCanBeFollowed() {
        // No other test in this class logs in; here it happens before openToolbox builds the home
        // screen.
        Accounts.logIn();
        openToolbox();
        tool("认证设计师");
        AuthenticationActivity designers = Ui.next(AuthenticationActivity.class);
        Screens.waitFor(designers, "王同学");
        ListView list = listOf(designers);
        final FollowView follow = (FollowView) Ui.row(list, "王同学").findViewById(R.id.followView);
        // In the seeded data the designer starts out not followed.
        assertEquals(FollowView.STATUS_NO_FOLLOW, follow.getStatus());
        follow.performClick();
        Waits.untilToast("关注成功");

        // The list screen is opened again from the toolbox, so the status shown comes from a fresh
        // load.
        tool("认证设计师");
        AuthenticationActivity again = Ui.next(AuthenticationActivity.class);
        Screens.waitFor(again, "王同学");
        FollowView followed = (FollowView) Ui.row(listOf(again), "王同学").findViewById(R.id.followView);
        assertEquals("the server keeps the follow", FollowView.STATUS_CANCEL_FOLLOW, followed.getStatus());
    }

    @Test
    public void theGalleryShowsPicturesOfTheChosenCategory() {
        openToolbox();
        tool("图库");
        GalleryActivity gallery = Ui.next(GalleryActivity.class);
        Screens.waitFor(gallery, "音乐App界面");
        assertTrue(Screens.texts(gallery).contains("极简海报练习"));
        assertFalse("only recommended pictures", Screens.texts(gallery).contains("城市夜景插画"));

        gallery.findViewById(R.id.rlyt_classify_tab).performClick();
        // The category list is a popup window, reached through the application's shadow rather
        // than the activity's views.
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Ui.tapRow((AdapterView<?>) categories.getContentView().findViewById(R.id.lv_tab_gallery), "UI设计");
        Ui.waitGone(gallery, "极简海报练习");
        assertTrue(Screens.texts(gallery).contains("音乐App界面"));
        assertTrue(Screens.texts(gallery).contains("UI设计"));
    }

    private void openToolbox() {
        final MainActivity main = Ui.open(MainActivity.class, null);
        // A one-element array lets the Callable hand back the row it found, since the anonymous
        // class can capture only final locals.
        final View[] row = new View[1];
        Waits.until("the home feed's entrances", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment home = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
                // While the home screen loads, the fragment, its view or its list may not exist
                // yet, and each of these counts as not ready.
                if (home == null || home.getView() == null || home.getView().findViewById(R.id.lv) == null) {
                    return false;
                }
                // The entrance is the first row holding an ivBox view, built fresh and bound by
                // the adapter.
                row[0] = Ui.rowHavingOrNull(((LMListView) home.getView().findViewById(R.id.lv)).getRefreshableView(), R.id.ivBox);
                return row[0] != null;
            }
        });
        row[0].findViewById(R.id.ivBox).performClick();
        toolbox = Ui.next(GenericActivity.class);
        // The toolbox counts as loaded once a material title shows.
        Screens.waitFor(toolbox, "海报排版练习题");
    }

    /**
     * The tools are a grid inside the list's first row: getView(0) builds that row, which must
     * itself be an AdapterView, and tapRow clicks the tool whose text contains name.
     */
    private void tool(String name) {
        ListView lv = (ListView) toolbox.findViewById(R.id.lv);
        Ui.tapRow((AdapterView<?>) lv.getAdapter().getView(0, null, lv), name);
    }

    private static ListView listOf(AuthenticationActivity a) {
        // Designer and lecturer rows sit in the ListView held by the hi_layout HiListLayout.
        return ((com.lib.quavolia.hilistview.HiListLayout) a.findViewById(R.id.hi_layout)).getList_view();
    }

    private static View rightButton(NavigationBar bar) {
        // Takes the first visible ImageView aligned to the bar's right edge. Each child is cast to
        // RelativeLayout.LayoutParams, and if no child matches the test fails.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            if (v instanceof ImageView && v.getVisibility() == View.VISIBLE
                    && lp.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0) {
                return v;
            }
        }
        throw new AssertionError("no share button");
    }
}
