/*
 * Checks an organisation's detail screen and each screen it leads to under Robolectric, with the
 * test server supplying the seeded data. Most tests open the detail through openOrg, which waits
 * for the evaluation count as the sign that the page has loaded. They then tap a card or button
 * and follow the next started activity, popup or dialog. Some tests change the server's data or
 * the app's cache first, so they can exercise empty galleries, expired logins and changed counts.
 * pickPicture and uploadPicture feed a picture to the evaluation form without opening the album.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.VideoActivity;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.manager.DataBaseManager;
import com.google.gson.JsonElement;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.quavolia.model.utils.Config;
import com.quavolia.server.Data;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * An organisation's detail page: its home tab and what it opens (teachers, gallery and video, student
 * works, evaluations), collecting, booking, sharing and customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgDetailTest {

    @Before
    public void setUp() {
        // Runs before each test, so every detail screen can load from the server.
        TestServer.ensureStarted();
    }

    /** The detail of an organisation, opened as its row in the organisation list opens it. */
    static OrgDetailActivity openOrg(int orgId, String name) {
        // The intent carries only "orgId", the one extra the list row's intent is expected to
        // hold; the name argument never reaches the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgDetailActivity.class);
        intent.putExtra("orgId", orgId);
        OrgDetailActivity detail = Robolectric.buildActivity(OrgDetailActivity.class, intent).setup().get();
        // The name only picks the expected evaluation count: 2 for 江城设计学院 and 1 for any other
        // name. For example, openOrg(2, "光谷UI培训中心") waits for "共1份评价". Seeing the count means the
        // detail's data has arrived.
        OrgUi.waitFor(detail, "共" + ("江城设计学院".equals(name) ? 2 : 1) + "份评价");
        return detail;
    }

    @Test
    public void orgRowOpensTheDetailWithItsHomeTab() {
        // This test reaches the detail through the organisation tab's row instead of openOrg, so
        // it also checks the row's intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(main, "机构");
        OrgUi.waitFor(main, "江城设计学院");
        OrgUi.tapText(main, "江城设计学院");
        OrgDetailActivity detail = OrgUi.next(main, OrgDetailActivity.class);
        OrgUi.waitFor(detail, "共2份评价");
        // On failure the whole text list is printed as the assertion message, showing what the
        // screen held.
        List<String> texts = Screens.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("江城设计学院", "预约试听", "收藏",
                "江城设计学院春季班开课", "武汉市洪山区珞喻路1号", "UI设计就业班", "平面设计精品班", "1视频 3照片",
                "陈老师", "刘老师", "老师很专业，课程安排合理", "环境不错，交通方便")));
        assertFalse(texts.contains("同感，推荐这里")); // a reply, not an evaluation of its own
        // 周老师 is in the seeded data but is not among this organisation's teachers on the card.
        assertFalse(texts.contains("周老师"));
    }

    @Test
    public void teachersCardOpensTheWholeTeacherList() {
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        OrgUi.tapText(detail, "陈老师"); // on the card: opens the teacher's page
        // Only the teacher page's "url" extra is checked, so the intent is not built into an
        // activity.
        Intent page = OrgUi.nextIntent(detail);
        assertEquals("http://tutor.example/teacher/21", page.getStringExtra("url"));

        OrgUi.tapText(detail, "师资力量"); // the card itself
        GenericActivity teachers = OrgUi.next(detail, GenericActivity.class);
        OrgUi.waitFor(teachers, "刘老师");
        assertEquals("师资力量", ((TextView) teachers.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(OrgUi.shows(teachers, "UI设计总监"));
        // The full list still leaves out 周老师, so the teacher list is limited to this organisation.
        assertFalse(OrgUi.shows(teachers, "周老师"));
    }

    @Test
    public void galleryShowsThePicturesAndPlaysThePromotionalVideo() {
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        OrgUi.tapText(detail, "机构环境");
        final GenericActivity gallery = OrgUi.next(detail, GenericActivity.class);
        // The title is read at once, while the tiles load from the server and are waited for
        // below.
        assertEquals("相册", ((TextView) gallery.findViewById(R.id.tvTitle)).getText().toString());
        OrgUi.waitUntil("the gallery", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrgUi.rows(gallery) == 2; // the video and 3 pictures, three a row
            }
        });
        OrgUi.tapId(gallery, R.id.ivIconOne); // the first tile: the video
        Intent play = OrgUi.nextIntent(gallery);
        // The video tile starts the video player directly with the video's address in "url".
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/org/1/intro.mp4", play.getStringExtra("url"));
    }

    @Test
    public void anOrganisationWithAVideoButNoPicturesShowsTheVideoTile() {
        // Pictures of organisation 1 are removed through the iterator, because removing from the
        // list itself while iterating it would throw ConcurrentModificationException.
        Iterator<JsonElement> pictures = TestServer.server().data.list("org_pictures").iterator();
        while (pictures.hasNext()) {
            if ("1".equals(Data.str(pictures.next().getAsJsonObject(), "_org"))) {
                pictures.remove();
            }
        }
        DataBaseManager.deleteCacheData(Config.ORG_ENVIRONMENT_LIST); // kept by an earlier test: a new install has none
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        assertTrue(OrgUi.shows(detail, "1视频")); // the gallery row's title, without a picture count
        AdapterView<?> strip = (AdapterView<?>) OrgUi.find(detail.getWindow().getDecorView(), null, R.id.hlvPhoto);
        // With no pictures left, the strip's adapter holds only the video tile.
        assertEquals(1, strip.getAdapter().getCount()); // the video tile alone
    }

    @Test
    public void aStudyAbroadOrganisationHasItsPlanTab() {
        // Opened by hand instead of with openOrg, whose wait expects one evaluation for any name
        // other than 江城设计学院. Here the plan tab's title shows that the page has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgDetailActivity.class);
        intent.putExtra("orgId", 3);
        final OrgDetailActivity detail = Robolectric.buildActivity(OrgDetailActivity.class, intent).setup().get();
        OrgUi.waitFor(detail, "留学计划");
        assertTrue(OrgUi.shows(detail, "京华艺术留学工作室"));
        OrgUi.tapText(detail, "留学计划");
        OrgUi.waitUntil("the plan page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WebView plan = (WebView) detail.findViewById(R.id.details_webview);
                // The null check covers the moment before the plan tab's web view exists. The
                // check passes only once the plan's address has been loaded into it.
                return plan != null && "http://portal.example/org/3/plan".equals(shadowOf(plan).getLastLoadedUrl());
            }
        });
    }

    @Test
    public void studentWorksCardListsTheOrganisationsWorks() {
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        OrgUi.tapText(detail, "学生作品");
        final GenericActivity works = OrgUi.next(detail, GenericActivity.class);
        assertEquals("学生作品", ((TextView) works.findViewById(R.id.tvTitle)).getText().toString());
        OrgUi.waitUntil("the works, two a row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrgUi.rows(works) == 2; // 3 works of this organisation
            }
        });
    }

    @Test
    public void writingAnEvaluationWithAPictureAddsItToTheDetail() throws Exception {
        // Logging in comes first, so the evaluation and its picture upload are sent with a
        // member's token.
        Accounts.logIn();
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        OrgUi.tapText(detail, "我要评价");
        GenericActivity write = OrgUi.next(detail, GenericActivity.class);
        ((EditText) write.findViewById(R.id.etFeel)).setText("课程实用，老师负责");
        ((android.widget.RatingBar) write.findViewById(R.id.rbEvaluate)).setRating(4);

        // The picture is uploaded before submitting, so the evaluation carries one picture, as
        // pic_info's size of 1 confirms below.
        uploadPicture(write);

        write.findViewById(R.id.tvRight).performClick(); // 提交评价
        final GenericActivity w = write;
        OrgUi.waitUntil("the evaluation sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return w.isFinishing();
            }
        });
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(OrgUi.shows(detail, "课程实用，老师负责")); // put at the top of the detail's evaluations

        // The server's own list is read to check what was stored, not just what the screen shows.
        com.google.gson.JsonObject list = OrgUi.askServer("Organization/commentList", "organization_id", "1",
                "comment_type", "1", "page", "1", "count", "10");
        // The first item of page 1 is the newest evaluation, the one just sent.
        com.google.gson.JsonObject newest = list.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("课程实用，老师负责", newest.get("comment").getAsString());
        // The rating set as 4 on the RatingBar is stored as the score "4".
        assertEquals("4", newest.get("comprehensive_score").getAsString());
        assertEquals(1, newest.getAsJsonArray("pic_info").size());
        // The total of 3 is the two seeded evaluations that openOrg waited for plus this one.
        assertEquals("3", list.get("totalCount").getAsString());
    }

    /** A picture chosen in the album comes back to the evaluation screen, which uploads it. */
    private static android.support.v4.app.Fragment pickPicture(GenericActivity write) throws Exception {
        // A real 40 by 30 PNG is written to the cache directory, so the form has a file it can
        // upload.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The evaluation form is the fragment in the genericWrap container; the result is
        // delivered to it directly.
        android.support.v4.app.Fragment form = write.getSupportFragmentManager().findFragmentById(R.id.genericWrap);
        // Request code 100 with the file's path in "url" is the album's answer the form is given,
        // so no album screen is opened.
        form.onActivityResult(100, android.app.Activity.RESULT_OK, new Intent().putExtra("url", picture.getPath()));
        // Returned so callers can count the form's tiles or wait on its toast.
        return form;
    }

    /** Picks a picture and waits until its upload shows in the grid. */
    private static void uploadPicture(GenericActivity write) throws Exception {
        final android.support.v4.app.Fragment form = pickPicture(write);
        OrgUi.waitUntil("the uploaded picture in the grid", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tiles(form) == 2; // the picture and the "+" tile
            }
        });
    }

    private static int tiles(android.support.v4.app.Fragment form) {
        // The grid's adapter count includes the "+" tile, so one means no pictures and two means
        // one picture.
        return ((AdapterView<?>) form.getView().findViewById(R.id.gv)).getAdapter().getCount();
    }

    @Test
    public void aDraftKeepsItsPicturesToItsOrganisationAndAFailedUploadIsTold() throws Exception {
        Accounts.logIn();
        OrgDetailActivity first = openOrg(1, "江城设计学院");
        OrgUi.tapText(first, "我要评价");
        GenericActivity write = OrgUi.next(first, GenericActivity.class);
        // The picture is uploaded fully before leaving, so the draft holds it.
        uploadPicture(write);
        // Leaving with the back button raises the dialog that asks whether to save a draft.
        write.findViewById(R.id.btnBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // 是否保存到草稿箱？
        assertTrue(write.isFinishing());

        // another organisation's evaluation starts without that draft's picture
        OrgDetailActivity other = openOrg(2, "光谷UI培训中心");
        OrgUi.tapText(other, "我要评价");
        GenericActivity second = OrgUi.next(other, GenericActivity.class);
        assertEquals(1, tiles(second.getSupportFragmentManager().findFragmentById(R.id.genericWrap))); // the "+" tile

        // the login has expired on the server meanwhile: the upload fails, and the screen says so
        TestServer.server().data.find("tokens", "token", com.quavolia.model.api.AccountApi.getLocalToken()).addProperty("expire_in", 0);
        // pickPicture is used here instead of uploadPicture, because the upload fails and the grid
        // never gains a tile to wait for.
        pickPicture(second);
        OrgUi.waitUntil("the failed upload told", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "上传失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void replyingToAnEvaluationCountsTheReply() {
        Accounts.logIn();
        // The evaluation's detail fragment is opened directly: the Action names the fragment type,
        // and evaluateId "2" names the seeded evaluation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenericActivity.class);
        com.drabevik.quavolia.manager.entity.Action action = new com.drabevik.quavolia.manager.entity.Action();
        action.type = "OrgEvaluateDetailFragment";
        action.put("evaluateId", "2");
        intent.putExtra("android.intent.extra.ACTION", action);
        intent.putExtra("android.intent.extra.TITLE_NAME", "评价详情");
        GenericActivity evaluation = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        OrgUi.waitFor(evaluation, "环境不错，交通方便");
        final TextView count = (TextView) evaluation.findViewById(R.id.tvCommentNum);
        // Evaluation 2 starts with no replies, so the count reads 0 before this reply.
        assertEquals("0", count.getText().toString());
        OrgUi.tapText(evaluation, "写评论");
        ((EditText) evaluation.findViewById(R.id.edEvaluate)).setText("交通确实方便");
        OrgUi.tapText(evaluation, "发送");
        OrgUi.waitUntil("the reply counted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count changing to 1 shows that the reply was accepted and counted on the
                // screen.
                return "1".equals(count.getText().toString());
            }
        });
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The server's reply list for comment 2 shows the new reply first.
        com.google.gson.JsonObject replies = OrgUi.askServer("organization/getChildCommentList", "comment_id", "2",
                "page", "1", "count", "15");
        assertEquals("交通确实方便", replies.getAsJsonArray("data").get(0).getAsJsonObject().get("comment").getAsString());
    }

    @Test
    public void evaluationsListTheirDetailAndReplies() {
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        OrgUi.tapText(detail, "学员评价");
        GenericActivity list = OrgUi.next(detail, GenericActivity.class);
        OrgUi.waitFor(list, "环境不错，交通方便");
        assertTrue(OrgUi.shows(list, "老师很专业，课程安排合理"));

        OrgUi.tapText(list, "老师很专业，课程安排合理");
        GenericActivity evaluation = OrgUi.next(list, GenericActivity.class);
        assertEquals("评价详情", ((TextView) evaluation.findViewById(R.id.tvTitle)).getText().toString());
        OrgUi.waitFor(evaluation, "老师很专业，课程安排合理");
        // The seeded evaluation has one reply, which the replies screen below shows.
        assertEquals("1", ((TextView) evaluation.findViewById(R.id.tvCommentNum)).getText().toString());

        // The replies are opened from the counter's area, not from its text.
        evaluation.findViewById(R.id.rlRight).performClick(); // the replies
        GenericActivity replies = OrgUi.next(evaluation, GenericActivity.class);
        OrgUi.waitFor(replies, "回复王同学 :  同感，推荐这里");
    }

    @Test
    public void collectingAndUncollectingNeedsAMemberAndToggles() {
        // Both collecting and uncollecting are sent as this member.
        Accounts.logIn();
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        final TextView collect = (TextView) detail.findViewById(R.id.tvCollection);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        OrgUi.waitUntil("collected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已收藏".equals(collect.getText().toString());
            }
        });
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // A fresh detail shows "已收藏", which it can only learn from the server, so the collection
        // was stored there.
        OrgDetailActivity again = openOrg(1, "江城设计学院"); // the server keeps it
        final TextView collect2 = (TextView) again.findViewById(R.id.tvCollection);
        assertEquals("已收藏", collect2.getText().toString());
        collect2.performClick();
        OrgUi.waitUntil("uncollected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏".equals(collect2.getText().toString());
            }
        });
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingATrialSendsTheFormAndMarksTheButton() {
        Accounts.logIn();
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        final TextView apply = (TextView) detail.findViewById(R.id.tv_apply);
        apply.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("预约试听", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // The phone field is filled in from the logged-in account; only the name has to be typed.
        assertEquals(Accounts.PHONE, ((EditText) dialog.findViewById(R.id.edPhone)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edName)).setText("张小设");
        dialog.findViewById(R.id.btnOk).performClick();
        OrgUi.waitUntil("the booking", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您已预约".equals(apply.getText().toString());
            }
        });
        // Once booked, the button is disabled as well as relabelled, so the same trial cannot be
        // booked twice from this screen.
        assertFalse(apply.isEnabled());
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        OrgDetailActivity again = openOrg(1, "江城设计学院"); // the booking shows in the list of sign-ups
        // A fresh detail also shows the booking, so the state comes from the server and not from
        // the earlier screen.
        assertEquals("您已预约", ((TextView) again.findViewById(R.id.tv_apply)).getText().toString());
    }

    @Test
    public void customerServiceOffersTheChatAndThePhone() {
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        OrgUi.tapText(detail, "咨询");
        // Each tap on "咨询" shows a new popup, so it is looked up again after every tap.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.withText(menu.getContentView(), "立刻咨询").performClick();
        MQConversationActivity chat = OrgUi.next(detail, MQConversationActivity.class);
        // The chat screen opens even with no agent online and says so.
        assertTrue(OrgUi.shows(chat, "客服不在线"));

        OrgUi.tapText(detail, "咨询");
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.withText(menu.getContentView(), "电话咨询").performClick();
        Intent call = OrgUi.nextIntent(detail);
        // The phone choice starts a call intent directly; Robolectric only records it.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:027-88880001", call.getDataString());
    }

    @Test
    public void shareHandsTheOrganisationsShareLinkOn() {
        // The log is cleared first, so only this share's entries are searched.
        ShadowLog.clear();
        OrgDetailActivity detail = openOrg(1, "江城设计学院");
        detail.findViewById(R.id.btnShare).performClick();
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
            // A single entry must hold both the share link and the organisation's name; |= keeps
            // the result true once any entry matches.
            shared |= item.msg.contains("http://app.example/share/org/1") && item.msg.contains("江城设计学院");
        }
        assertTrue(shared);
    }
}
