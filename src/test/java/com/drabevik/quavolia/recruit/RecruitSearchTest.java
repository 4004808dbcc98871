/*
 * Drives the recruit search screen that the recruit tab's search button opens. For each test,
 * setUp opens MainActivity, switches to 招聘, presses the search button and builds the started
 * RecruitSearchActivity. The tests then search in four ways: by hot word, by a typed word after
 * the menu switches to companies, across a city change, and with a word that finds nothing. Each
 * reads the screen's texts after waiting for a known one.
 */
package com.drabevik.quavolia.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.find.RecruitSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Searching jobs and companies from the recruit tab's search button. */
@RunWith(RobolectricTestRunner.class)
public class RecruitSearchTest {

    private RecruitSearchActivity search;

    @Before
    public void setUp() {
        Ui.fresh();
        MainActivity main = Ui.open(MainActivity.class, null);
        Screens.tap(main, "招聘");
        // Waiting for the job list first means the tab has loaded before its search button is
        // pressed.
        Screens.waitFor(main, "UI设计师");
        main.findViewById(R.id.btnSearch).performClick();
        search = Ui.next(RecruitSearchActivity.class);
        // The search screen is only used once this text shows, so no test acts on a half-loaded
        // page.
        Screens.waitFor(search, "实习生");
    }

    @After
    public void tearDown() {
        Ui.closeAll();
    }

    @Test
    public void aHotWordFindsItsJobs() {
        Ui.viewWith(search.findViewById(R.id.fLayout), "UI设计").performClick();

        Screens.waitFor(search, "光谷互动科技");
        List<String> texts = Screens.texts(search);
        assertTrue(texts.contains("武汉 | 本科 | 1-3年 | UI设计"));
        assertFalse(texts.contains("交互设计实习生"));
        assertTrue(texts.contains("UI设计师"));
        // Tapping a hot word also copies it into the search box.
        assertEquals("UI设计", ((EditText) search.findViewById(R.id.ed)).getText().toString());
    }

    @Test
    public void theMenuSwitchesToCompaniesAndATypedWordFindsThem() {
        Screens.tap(search.getWindow().getDecorView(), "职位");
        // The menu opened by tapping 职位 is a popup window outside the activity's view tree, so its
        // content view is searched directly.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.tap(menu.getContentView(), "公司");
        assertEquals("公司", ((TextView) search.findViewById(R.id.tvMenu)).getText().toString());
        Screens.waitFor(search, "北辰广告");

        type("北辰");
        Screens.waitFor(search, "北辰广告传媒");
        assertTrue(Screens.texts(search).contains("广告传媒 | 500人以上"));
        assertFalse(Screens.texts(search).contains("光谷互动科技"));
    }

    @Test
    public void theResultsFollowAnotherCity() {
        type("设计师");
        Screens.waitFor(search, "室内设计师");
        assertTrue(Screens.texts(search).contains("UI设计师"));
        assertFalse(Screens.texts(search).contains("平面设计师"));

        // rlAddress is looked up inside searchContent, so the address control of the results area
        // is the one clicked.
        search.findViewById(R.id.searchContent).findViewById(R.id.rlAddress).performClick();
        GenericActivity picker = Ui.next(GenericActivity.class);
        Screens.waitFor(picker, "当前选择城市：武汉");
        Ui.tapRow((AdapterView<?>) picker.findViewById(R.id.org_hotcity), "北京");

        // After the picker closes, the results reload for 北京: its job appears and the 武汉 job UI设计师
        // goes.
        Screens.waitFor(search, "平面设计师");
        assertFalse(Screens.texts(search).contains("UI设计师"));
    }

    @Test
    public void aWordThatFindsNothingSaysSo() {
        type("厨师");
        Screens.waitFor(search, "没有找到您想要的内容哦~");
    }

    /**
     * Fills the search box and sends the search action through onEditorAction, which runs the
     * box's editor action listener as the keyboard's search key would.
     */
    private void type(String word) {
        EditText ed = (EditText) search.findViewById(R.id.ed);
        ed.setText(word);
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
