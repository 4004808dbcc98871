/*
 * Drives the settings screens reached from the mine tab under Robolectric, along with the gallery,
 * and checks each screen by its visible texts, toasts, dialogs, started activities and saved
 * files. Each settings test goes through the settings helper, which taps the settings entry on the
 * main screen and takes the PreferencesActivity that tap started. Flow.freshStart runs before
 * every test and Flow.closeAll after it. The QR test decodes the shown bitmap with ZXing to check
 * the address it carries. The gallery helper lays the grid out at a fixed phone size so that its
 * rows exist as child views.
 */
package com.drabevik.quavolia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.menu.AboutActivity;
import com.drabevik.quavolia.activity.menu.FeedBackActivity;
import com.drabevik.quavolia.activity.menu.PreferencesActivity;
import com.drabevik.quavolia.activity.menu.QRCodeActivity;
import com.drabevik.quavolia.activity.menu.StartActivity;
import com.drabevik.quavolia.activity.menu.VideoPreferencesActivity;
import com.drabevik.quavolia.activity.user.GalleryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.quavolia.scan.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The points mall, and the settings screen: feedback, my QR code, clearing the cache, video toggles, about; the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Flow.freshStart();
    }

    @After
    public void tearDown() {
        Flow.closeAll();
    }

    /**
     * Callers pass the screen returned by Flow.mineTab(), and Flow.next hands back the activity
     * that the tap on the settings text started.
     */
    private static PreferencesActivity settings(MainActivity main) {
        Flow.click(main, "设置");
        return Flow.next(main, PreferencesActivity.class);
    }

    @Test
    public void feedbackWithoutALogInNeedsAContactAndIsKept() {
        PreferencesActivity settings = settings(Flow.mineTab());
        Flow.click(settings, "意见反馈");
        FeedBackActivity feedback = Flow.next(settings, FeedBackActivity.class);
        // Without a log-in the form shows the contact-number row, which is why a contact is
        // demanded below.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.ll_feed_phone).getVisibility());
        Flow.click(feedback, "提交");
        // The refusals come in a fixed order, content first and then contact. Each step fills one
        // more field and expects the next refusal, so swapping the order would break the
        // assertions.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.et_feed_content)).setText("收藏的视频希望能离线观看");
        Flow.click(feedback, "提交");
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.et_feed_phone)).setText("13900001111");
        Flow.click(feedback, "提交");
        // The thanks toast is waited for, unlike the two refusals above, which are read straight
        // after the click. The screen finishing shows the form closed after the submission.
        Waits.untilToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void myQrCodeCarriesTheMembersAddressAndIsShared() throws Exception {
        // a device with its storage card in: sharing saves the code there first
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The logged-in member supplies the name shown on the page and the uid that the decoded
        // address must end with (uid=1).
        Accounts.logIn();
        PreferencesActivity settings = settings(Flow.mineTab());
        Flow.click(settings, "我的二维码");
        QRCodeActivity qr = Flow.next(settings, QRCodeActivity.class);
        assertTrue(Screens.texts(qr).contains("张小设"));
        ImageView code = (ImageView) qr.findViewById(R.id.qrCodeImageView);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills a row-major array of width × height ARGB ints, so a 300 × 300 code gives
        // 90,000 entries. RGBLuminanceSource then reads that array as luminance.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader finds and
        // decodes the symbol. decode throws if no code is found, and that fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("quavolia://account/detailinfo?uid=1", text);

        // The code image is clicked and then share is tapped. The share is confirmed by a log line
        // and by the JPEG saved under external storage, which the mounted state set above allows.
        code.performClick();
        Flow.click(qr, "分享");
        Flow.untilLogged("OnekeyShare", "扫描二维码关注我");
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(),
                "quavolia/image_save/QRcode_MyQrCode.jpg").exists());
    }

    @Test
    public void scanningAnOrganisationsSignInCodeSignsTheMemberIn() {
        Accounts.logIn();
        PreferencesActivity settings = settings(Flow.mineTab());
        Flow.click(settings, "我的二维码");
        QRCodeActivity qr = Flow.next(settings, QRCodeActivity.class);
        Flow.click(qr, "扫一扫");
        // The result is typed into the scanner's text field and confirmed with its OK button, so
        // the path after a scan runs without decoding a camera frame.
        CaptureActivity scan = Flow.next(qr, CaptureActivity.class);
        // the code holds uid 0, which stands for whoever scans it; the server takes a sign-in only for oneself
        ((EditText) scan.findViewById(R.id.et_scan_result)).setText("/v1/org/4/sign/0/");
        scan.findViewById(R.id.btn_scan_ok).performClick();
        Waits.untilToast("签到成功");
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // A 5 KiB file (5 × 1024 = 5,120 bytes) is written to the app's cache directory before
        // settings opens, so the size label already counts it.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_cache_1.jpg");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[5 * 1024]);
        out.close();
        PreferencesActivity settings = settings(Flow.mineTab());
        TextView size = (TextView) settings.findViewById(R.id.setting_clear_cache);
        // The label is compared as text; "0K" is what it reads once the cache is empty, as
        // asserted after clearing.
        assertNotEquals("0K", size.getText().toString());
        size.performClick();
        // Tapping the size opens a confirmation dialog. The latest dialog is taken from
        // Robolectric's shadow and its clear button is pressed.
        android.app.Dialog window = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        window.findViewById(R.id.clear_cache).performClick();
        // The label update, the file deletion and the dialog dismissal are all checked straight
        // after the click, with no wait.
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
        assertFalse(window.isShowing());
    }

    @Test
    public void videoTogglesAreKept() {
        PreferencesActivity settings = settings(Flow.mineTab());
        Flow.click(settings, "视频设置");
        VideoPreferencesActivity video = Flow.next(settings, VideoPreferencesActivity.class);
        assertTrue(Screens.texts(video).contains("耳机插入时恢复播放"));
        CheckBox headphone = (CheckBox) video.findViewById(R.id.preference_resume_when_headphone)
                .findViewById(R.id.toggle_preference_checkbox);
        CheckBox autoPlay = (CheckBox) video.findViewById(R.id.preference_auto_play)
                .findViewById(R.id.toggle_preference_checkbox);
        // By default resume-on-headphone is off and auto-play is on. Each click flips one of them,
        // so the reopened screen can prove that both were stored.
        assertFalse(headphone.isChecked());
        assertTrue(autoPlay.isChecked());
        headphone.performClick();
        autoPlay.performClick();

        // Settings is opened again from the same PreferencesActivity. The new
        // VideoPreferencesActivity must read the toggles back, because its views are not the first
        // screen's.
        Flow.click(settings, "视频设置");
        VideoPreferencesActivity again = Flow.next(settings, VideoPreferencesActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.preference_resume_when_headphone)
                .findViewById(R.id.toggle_preference_checkbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.preference_auto_play)
                .findViewById(R.id.toggle_preference_checkbox)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndTheGuideEndsOnItsLastPage() {
        PreferencesActivity settings = settings(Flow.mineTab());
        Flow.click(settings, "关于");
        AboutActivity about = Flow.next(settings, AboutActivity.class);
        // The version line is matched by its prefix, so any version number passes. The list of
        // texts is the failure message, which shows what was on screen.
        boolean version = false;
        for (String t : Screens.texts(about)) {
            version |= t.startsWith("android v");
        }
        assertTrue(Screens.texts(about).toString(), version);
        about.findViewById(R.id.about_introduce).performClick();
        StartActivity guide = Flow.next(about, StartActivity.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.main_viewpager);
        // The guide has four pages, indices 0 to 3, so setCurrentItem(3) moves to the last one.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // only the last page has the button that leaves the guide
        View enter = null;
        // Only pages the pager has created are its children, so the loop scans those and expects
        // exactly one visible enter button. A second visible button fails the assertion; none
        // leaves enter null, so the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.enter_btn);
            if (b.getVisibility() == View.VISIBLE) {
                assertTrue(enter == null);
                enter = b;
            }
        }
        enter.performClick();
        assertTrue(guide.isFinishing());
    }

    /** The gallery's pictures (the recommended ones), laid out as on a phone. */
    private static android.support.v7.widget.RecyclerView gallery() {
        // Flow.open is given null here. The poll waits until the adapter exists and reports
        // exactly two items before the grid is used.
        GalleryActivity gallery = Flow.open(GalleryActivity.class, null).get();
        final android.support.v7.widget.RecyclerView grid =
                (android.support.v7.widget.RecyclerView) gallery.findViewById(R.id.rv_list);
        Waits.until("the pictures", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2;
            }
        });
        // A RecyclerView attaches no item views until it is measured and laid out, so without
        // these calls getChildAt(0) would be null. Exact 1080 × 1920 specs give it a phone-sized
        // area.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /**
     * Returns the drawable resource id that the first row's heart icon was created from, read
     * through Robolectric's shadow, so the plain and pressed icons can be told apart.
     */
    private static int heart(android.support.v7.widget.RecyclerView grid) {
        ImageView heart = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_collect);
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void galleryHeartKeepsAPicture() {
        Members.logIn401();
        android.support.v7.widget.RecyclerView grid = gallery();
        assertEquals(R.drawable.icon_like, heart(grid));
        grid.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        // The keep is confirmed from the request log. A freshly opened gallery must then show
        // icon_like_press, which proves the state came back from the server and was not only
        // changed in the first view.
        Flow.untilLogged("volley", "收藏成功");

        // opened again, the gallery shows the picture kept
        assertEquals(R.drawable.icon_like_press, heart(gallery()));
    }
}
