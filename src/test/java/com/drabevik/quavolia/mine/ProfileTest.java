/*
 * Checks the mine tab's header and the résumé screen against the test server. Each edit made
 * through the screen's dialogs, pop-ups, pickers and sub-screens is verified on screen and, for
 * most edits, in the profile the server returns for the current session. Most tests log in member
 * 401 and open the résumé from the header, keeping its ActivityController. That lets the test send
 * the résumé through the return-to-front lifecycle after a sub-screen closes, so it shows reloaded
 * data. The helpers wait on list adapter counts and on a direct profile request, since every
 * answer arrives asynchronously.
 */
package com.drabevik.quavolia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.DevicePictures;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.menu.MyShinningActivity;
import com.drabevik.quavolia.activity.user.PreViewActivity;
import com.drabevik.quavolia.activity.user.ProfileActivity;
import com.drabevik.quavolia.activity.user.SelectPicActivity;
import com.drabevik.quavolia.activity.user.WorkingExperienceActivity;
import com.drabevik.quavolia.widgets.ArrowPreferenceView;
import com.drabevik.quavolia.widgets.NumberPicker;
import com.quavolia.model.api.ProfileApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.SelfInfoWrapper;
import com.quavolia.model.entity.Skill;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The mine tab's header, and the résumé (ProfileActivity): fields, avatar, works, highlights, experience, preview. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        Flow.freshStart();
    }

    @After
    public void tearDown() {
        Flow.closeAll();
    }

    /** The résumé as the header's "编辑资料" opens it, once its profile has come. */
    private static ActivityController<ProfileActivity> resume(MainActivity main) {
        // The intent is checked and built with a kept controller instead of through Flow.next,
        // which would return only the activity.
        Screens.withText(main.getWindow().getDecorView(), "编辑资料").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ProfileActivity> c = Flow.open(ProfileActivity.class, intent);
        // Returns once the résumé shows the stored user's name, so callers start from a loaded
        // profile.
        Screens.waitFor(c.get(), UserApi.getLocalUserInfo().getName());
        return c;
    }

    private static ActivityController<ProfileActivity> resumeOf401() {
        Members.logIn401();
        return resume(Flow.mineTab());
    }

    /** The résumé comes back to the front (a screen it opened has closed). */
    private static void backToFront(ActivityController<ProfileActivity> c) {
        // Runs the callbacks in the order Android uses when a screen above closes, so the résumé
        // reloads as it would then.
        c.pause().stop().restart().start().resume();
    }

    private static SelfInfoWrapper serverProfile() {
        final SelfInfoWrapper[] answer = new SelfInfoWrapper[1];
        // Asks the server directly with the current session, so tests read what was really saved;
        // the one-element array carries the answer out of the listener.
        ProfileApi.getUserInfo(UserApi.getSessionId(), new ApiListener<SelfInfoWrapper>() {
            @Override
            public void onSuccess(SelfInfoWrapper o) {
                answer[0] = o;
            }

            @Override
            public void onFaile() {
            }
        });
        Waits.until("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[0];
    }

    private static void untilCount(final Activity a, final int listId, final int n) {
        Waits.until(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) a.findViewById(listId);
                // The adapter is null until the list is first filled, so it is checked before the
                // count; n may be 0 to wait for an emptied list.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
    }

    @Test
    public void headerShowsTheStoredProfileAndTheNameEditedInTheResume() {
        Accounts.logIn();
        MainActivity main = Flow.mineTab();
        Screens.waitFor(main, "张小设");
        assertTrue(Screens.texts(main).containsAll(Arrays.asList("设计新人", "120")));

        ProfileActivity profile = resume(main).get();
        profile.findViewById(R.id.profile_nickname).performClick();
        // A name over eight characters is refused with a toast naming the limit; a four-character
        // name is then accepted.
        Flow.answerDialog("九个字的名字太长了呀");
        assertEquals("输入昵称长度不能大于8", ShadowToast.getTextOfLatestToast());
        Flow.answerDialog("小设同学");
        Screens.waitFor(profile, "小设同学");
        // Going back through the bar's first child shows the new name in the header, and the
        // server profile confirms it was saved.
        Flow.navBack(profile, R.id.navigation_bar);
        Screens.waitFor(main, "小设同学");
        assertEquals("小设同学", serverProfile().getName());
    }

    @Test
    public void resumeShowsTheSavedFieldsAndTakesASexAndASchool() {
        ProfileActivity profile = resumeOf401().get();
        // Waits for a work-experience company, so the whole profile has loaded before the fields
        // are checked.
        Screens.waitFor(profile, "光谷互动");
        assertTrue(Screens.texts(profile).containsAll(Arrays.asList("男", "1996-08-12", "chen@app.example", "江汉大学",
                "视觉传达", "UI设计师", "手绘功底扎实", "2个标签", "13800000401", "江城广告")));

        profile.findViewById(R.id.profile_sex).performClick();
        android.app.Dialog radio = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) ((android.view.ViewGroup) radio.findViewById(R.id.radio_group_container))
                .getChildAt(1)).setChecked(true);
        // Ticking the second radio button and confirming sets the sex, which the server stores as
        // f.
        Screens.withText(radio.getWindow().getDecorView(), "确定").performClick();
        Screens.waitFor(profile, "女");

        profile.findViewById(R.id.profile_college).performClick();
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView provinces = (ListView) pop.getContentView().findViewById(R.id.province);
        // The province is found by name, so the test does not depend on the list's order.
        int hubei = -1;
        for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
            if ("湖北".equals(((com.quavolia.model.entity.Province) provinces.getAdapter().getItem(i)).getProvince_name())) {
                hubei = i;
            }
        }
        provinces.performItemClick(null, hubei, hubei);
        final ListView schools = (ListView) pop.getContentView().findViewById(R.id.school);
        // The school list fills only after the province's schools arrive, three for this province
        // in the seeded data.
        Waits.until("the schools of 湖北", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return schools.getAdapter().getCount() == 3;
            }
        });
        schools.performItemClick(null, 1, 1);
        Screens.waitFor(profile, "华中科技大学");
        SelfInfoWrapper saved = serverProfile();
        assertEquals("f", saved.getSex());
    }

    @Test
    public void softwareChoiceStartsFromTheMembersOwnSkills() {
        TestServer.server().data.user("401").addProperty("skills", ""); // none of the three yet
        ProfileActivity profile = resumeOf401().get();
        profile.findViewById(R.id.profile_software).performClick();
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView skills = (ListView) pop.getContentView().findViewById(R.id.item_skills);
        Waits.until("the three skills", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return skills.getAdapter().getCount() == 3;
            }
        });
        // The software field stays empty since the member has no skills, though the pop-up lists
        // all three.
        assertEquals("", ((ArrowPreferenceView) profile.findViewById(R.id.profile_software)).getPreferenceValueText());

        skills.getAdapter().getView(2, null, skills).performClick(); // Sketch
        pop.getContentView().findViewById(R.id.item_ok).performClick();
        // Waits for the save answer in the volley log before reading the profile back.
        Flow.untilLogged("volley", "保存成功");
        List<Skill> saved = serverProfile().getSkills();
        // Only the ticked skill is saved, so the list holds exactly one entry.
        assertEquals(1, saved.size());
        assertEquals("Sketch", saved.get(0).getValue());
    }

    @Test
    public void avatarPickedFromTheAlbumIsCroppedAndUploaded() {
        ProfileActivity profile = resumeOf401().get();
        String before = UserApi.getLocalUserInfo().getAvatar_url();
        Flow.click(profile, "头像");
        Flow.click(profile, "从相册中选择");
        // Choosing the album starts a pick request for a result, answered with a content URI as a
        // gallery would.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The picked image leads to a crop request, answered with a 300 by 300 bitmap in the data
        // extra.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // Each poll asks the server again until the avatar URL points at an upload for member 401.
        Waits.until("the new avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverProfile().getAvatar128_url().contains("/uploads/avatar_401_");
            }
        });
        final String now = serverProfile().getAvatar128_url();
        // The local user info takes the same URL once the upload answer is handled, and it differs
        // from the earlier avatar.
        Waits.until("the résumé to show it", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return now.equals(UserApi.getLocalUserInfo().getAvatar_url());
            }
        });
        assertFalse(now.equals(before));
    }

    @Test
    public void aWorkFromTheDeviceIsUploadedAndOneIsDeleted() throws Exception {
        // Puts one picture on the device, the single one the picker's grid then lists.
        String picture = DevicePictures.install();
        ActivityController<ProfileActivity> c = resumeOf401();
        ProfileActivity profile = c.get();
        untilCount(profile, R.id.profile_production, 2);

        profile.findViewById(R.id.profile_add_production).performClick();
        Flow.click(profile, "从相册中选择");
        final SelectPicActivity select = Flow.next(profile, SelectPicActivity.class);
        untilCount(select, R.id.gv_pics, 1);
        GridView grid = (GridView) select.findViewById(R.id.gv_pics);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_mutiselect_image).performClick();
        Screens.waitFor(select, "已选择了1张图片");
        select.findViewById(R.id.btn_ok).performClick();
        // Confirming the selection asks whether to compress; the dialog is told apart by its
        // confirm button, and confirming finishes the picker and uploads the work.
        Waits.until("the compress question", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.confirm) != null;
            }
        });
        Flow.answerDialog(null);
        assertTrue(select.isFinishing());
        // The upload raises the grid from two works to three; deleting position 0 brings it back
        // to two.
        untilCount(profile, R.id.profile_production, 3);
        assertTrue(picture.length() > 0);

        GridView works = (GridView) profile.findViewById(R.id.profile_production);
        works.getAdapter().getView(0, null, works).findViewById(R.id.item_prouct_delete).performClick();
        untilCount(profile, R.id.profile_production, 2);
    }

    @Test
    public void deletingTheLastWorksEmptiesTheGrid() {
        ProfileActivity profile = resumeOf401().get();
        untilCount(profile, R.id.profile_production, 2);
        GridView works = (GridView) profile.findViewById(R.id.profile_production);
        // Each delete of position 0 drops the count by one: two, then one, then an empty grid.
        works.getAdapter().getView(0, null, works).findViewById(R.id.item_prouct_delete).performClick();
        untilCount(profile, R.id.profile_production, 1);
        works.getAdapter().getView(0, null, works).findViewById(R.id.item_prouct_delete).performClick();
        untilCount(profile, R.id.profile_production, 0);
    }

    @Test
    public void highlightsAreCheckedAddedAndSaved() {
        ActivityController<ProfileActivity> c = resumeOf401();
        ProfileActivity profile = c.get();
        profile.findViewById(R.id.profile_my_highlights).performClick();
        MyShinningActivity lights = Flow.next(profile, MyShinningActivity.class);
        Screens.waitFor(lights, "学习能力强");
        android.view.ViewGroup flow = (android.view.ViewGroup) lights.findViewById(R.id.flow_lights);
        assertEquals(5, flow.getChildCount()); // four of the list and the member's own "会做饭"
        // Clicking a listed highlight checks it; the add button then opens a dialog for a new one.
        Flow.click(lights, "学习能力强");
        lights.findViewById(R.id.iv_add).performClick();
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) edit.findViewById(R.id.content)).setText("会摄影");
        Screens.withText(edit.getWindow().getDecorView(), "确定").performClick();
        // Going back saves the highlights, shown by the save toast and the finishing screen.
        Flow.navBack(lights, R.id.nav_bar);
        Waits.untilToast("保存成功");
        assertTrue(lights.isFinishing());

        backToFront(c);
        // The member's two highlights, plus one checked and one added, make four, shown both in
        // the résumé label and in the server's list.
        Screens.waitFor(profile, "4个标签");
        assertEquals(4, serverProfile().getLightspot().size());
    }

    @Test
    public void workExperienceIsAddedAndDeleted() {
        ActivityController<ProfileActivity> c = resumeOf401();
        ProfileActivity profile = c.get();
        Screens.waitFor(profile, "光谷互动");
        profile.findViewById(R.id.profile_add_experience).performClick();
        WorkingExperienceActivity add = Flow.next(profile, WorkingExperienceActivity.class);
        // Submitting with no dates is refused with a toast asking for the working time.
        add.findViewById(R.id.profile_submit).performClick();
        assertEquals("请填写工作时间", ShadowToast.getTextOfLatestToast());

        // Opens the years pop-up, whose two pickers set the start and end years.
        add.findViewById(R.id.profile_eontime).performClick();
        PopupWindow years = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) years.getContentView().findViewById(R.id.dialog_year)).setValue(7); // 2008
        ((NumberPicker) years.getContentView().findViewById(R.id.dialog_years)).setValue(3); // 2012
        years.getContentView().findViewById(R.id.dialog_weight_confirm).performClick();
        // Duties and company each open a text dialog answered through Flow.answerDialog.
        add.findViewById(R.id.profile_duties).performClick();
        Flow.answerDialog("视觉设计师");
        add.findViewById(R.id.profile_company_name).performClick();
        Flow.answerDialog("楚天设计");
        add.findViewById(R.id.profile_submit).performClick();
        Flow.untilFinishing(add);

        // Brings the résumé back to the front so it reloads and lists the new entry with its year
        // span.
        backToFront(c);
        Screens.waitFor(profile, "楚天设计");
        assertTrue(Screens.texts(profile).contains("2008-2012"));

        ListView rows = (ListView) profile.findViewById(R.id.profile_extinfo_work);
        int at = -1;
        // The new entry's position is not fixed, so it is found by company name among the
        // adapter's items.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("楚天设计".equals(((com.quavolia.model.entity.WorkExtinfo) rows.getAdapter().getItem(i)).getCompany_name())) {
                at = i;
            }
        }
        // The long-press listener, called directly, asks for confirmation before deleting the row.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at);
        Flow.answerDialog(null);
        final ProfileActivity shown = profile;
        Waits.until("the row to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.texts(shown).contains("楚天设计");
            }
        });
        // With left at 2, position 0 goes and the wait is for one row; with left at 1, the last
        // row goes and the wait is for none.
        for (int left = 2; left > 0; left--) { // the member's own two go as well, the last one too
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
            Flow.answerDialog(null);
            untilCount(profile, R.id.profile_extinfo_work, left - 1);
        }
    }

    @Test
    public void previewShowsTheResumePageAndSharesIt() throws Exception {
        ProfileActivity profile = resumeOf401().get();
        Screens.waitFor(profile, "视觉传达");
        Flow.click(profile, "预览");
        PreViewActivity preview = Flow.next(profile, PreViewActivity.class);
        // The preview's WebView loads a page whose URL carries the current session.
        String url = shadowOf((android.webkit.WebView) preview.findViewById(R.id.preview_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/user/preview_resume_h5&session_id=" + UserApi.getSessionId()));
        // Fetches that page from the test server; the \A delimiter makes Scanner return the whole
        // stream as one token.
        InputStream in = new URL(url).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("陈设计") && page.contains("光谷互动"));

        // the bar's right-hand picture button (its fifth child): share
        ((android.view.ViewGroup) preview.findViewById(R.id.preview_bar)).getChildAt(4).performClick();
        // The share text is built from the member's name, sex, school and career, and shows up in
        // the share log.
        Flow.untilLogged("OnekeyShare", "陈设计,男,毕业于江汉大学,我求职的职业是视觉传达.");
        // the shared link names the résumé's owner, not the login session
        Flow.untilLogged("OnekeyShare", "/user/preview_resume_h5&uid=" + UserApi.getUid());
        // Every share log line is checked, so the session id appears in none of them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
            assertFalse(item.msg, item.msg.contains(UserApi.getSessionId()));
        }
    }
}
