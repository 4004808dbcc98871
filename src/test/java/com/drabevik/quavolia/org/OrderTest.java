/*
 * Drives buying a course coupon under Robolectric against the test server, then checks the
 * member's order and coupon screens. In the purchase path, the course page's buy call opens the
 * order confirmation. Submitting it starts the payment screen, and a payment that ends unpaid
 * closes both screens and opens the member's order list. Other tests cover a coupon the server
 * refuses as out of date, the order list with an order's detail and its evaluation, and a coupon's
 * code that the server marks used once scanned. Each test logs in first, and the seeded server
 * data fixes every text and count asserted.
 */
package com.drabevik.quavolia.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevik.quavolia.Accounts;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.PayOrderActivity;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.widgets.HiWebView;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Buying a course coupon (confirm, order, pay: the pay stand-ins answer unpaid), my orders and my
 * coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() {
        // Runs before each test, so every screen opened below has the server to load its data
        // from.
        TestServer.ensureStarted();
    }

    /** The course page's "buy" button: the page calls the app's buyRebate(course id). */
    private static GenericActivity confirmFromCoursePage(String courseId) {
        // The web view is looked up only after the wait; before then findViewById returns null,
        // and calling buyRebate on it would throw.
        final OrgCourseDetailActivity course = CourseTest.openCourse(courseId);
        OrgUi.waitUntil("the course page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return course.findViewById(R.id.banner_webview) != null;
            }
        });
        HiWebView page = (HiWebView) course.findViewById(R.id.banner_webview);
        // Makes the page's buy call directly, without a tap inside the web content.
        page.buyRebate(courseId);
        // The title check makes sure the buy call led to the order confirmation and not to some
        // other generic screen.
        GenericActivity confirm = OrgUi.next(course, GenericActivity.class);
        assertEquals("确认订单", ((TextView) confirm.findViewById(R.id.tvTitle)).getText().toString());
        return confirm;
    }

    @Test
    public void buyingACouponMakesAnUnpaidOrderWhenThePaymentIsNotMade() {
        Accounts.logIn();
        // Course "1" is the one whose coupon costs 199, as the next assertions check.
        final GenericActivity confirm = confirmFromCoursePage("1");
        // The coupon's name comes from the server, so it is awaited before the price and the
        // member's phone are read from the same loaded form.
        OrgUi.waitFor(confirm, "UI设计就业班抵扣券");
        assertTrue(OrgUi.shows(confirm, "￥ 199"));
        assertTrue(OrgUi.shows(confirm, Accounts.PHONE));
        // Submitting asks the server for an order first, and the payment screen is started only
        // after that answer arrives. That is why the test waits for a started activity instead of
        // reading it at once.
        confirm.findViewById(R.id.btnSubmit).performClick();
        OrgUi.waitUntil("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(confirm).peekNextStartedActivity() != null;
            }
        });
        final PayOrderActivity pay = OrgUi.next(confirm, PayOrderActivity.class);
        // One coupon at 199 gives the total of 199 shown on the payment screen.
        assertTrue(OrgUi.shows(pay, "共1件, 合计199元"));

        OrgUi.tapText(pay, "微信支付"); // WeChat is not installed
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Choosing Alipay after the failed WeChat choice leaves Alipay as the method used by
        // submit.
        OrgUi.tapText(pay, "支付宝支付");
        pay.findViewById(R.id.btnSubmit).performClick();
        OrgUi.waitUntil("the payment's end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        assertTrue(confirm.isFinishing()); // the confirmation closes too
        GenericActivity orders = OrgUi.next(pay, GenericActivity.class); // not paid: my orders open
        assertEquals("我的订单", ((TextView) orders.findViewById(R.id.tvTitle)).getText().toString());
        OrgUi.waitFor(orders, "待付款");
        assertTrue(OrgUi.shows(orders, "去付款"));
        // The count of three rows is the two seeded orders of this member plus the one just made,
        // which is listed first.
        assertEquals(3, OrgUi.rows(orders)); // the new order above the two the member had

        OrgUi.tapText(orders, "去付款"); // paying later from the list: unpaid again, only the payment closes
        final PayOrderActivity again = OrgUi.next(orders, PayOrderActivity.class);
        OrgUi.tapText(again, "支付宝支付");
        again.findViewById(R.id.btnSubmit).performClick();
        OrgUi.waitUntil("the second payment's end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        // Unlike the first payment, nothing new is started and the order list stays open, still
        // showing the order as awaiting payment.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(orders.isFinishing());
        assertTrue(OrgUi.shows(orders, "待付款"));
    }

    @Test
    public void anOutOfDateCouponMakesNoOrder() {
        Accounts.logIn();
        // Course "2"'s coupon is out of date in the server data, so the confirmation still opens
        // but submitting is refused.
        final GenericActivity confirm = confirmFromCoursePage("2");
        OrgUi.waitFor(confirm, "手绘效果图速成抵扣券");
        confirm.findViewById(R.id.btnSubmit).performClick();
        OrgUi.waitUntil("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "抵扣券已过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No payment screen was started, so the refusal stops the flow before any order exists.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void myOrdersListTheMembersOrdersAndTheirDetail() {
        Accounts.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(main, "我的");
        OrgUi.tapText(main, "我的订单");
        GenericActivity orders = OrgUi.next(main, GenericActivity.class);
        // "去使用" and "去评价" are the actions of the member's two seeded orders, which are in
        // different states.
        OrgUi.waitFor(orders, "去使用");
        assertTrue(OrgUi.shows(orders, "去评价"));
        assertEquals(2, OrgUi.rows(orders)); // not the other member's

        OrgUi.tapText(orders, "UI设计就业班");
        GenericActivity detail = OrgUi.next(orders, GenericActivity.class);
        // The order number is awaited because the detail loads it from the server; the paid state
        // and amount are read after it.
        OrgUi.waitFor(detail, "QV2024050100001");
        assertTrue(OrgUi.shows(detail, "已付款"));
        assertTrue(OrgUi.shows(detail, "199元"));

        OrgUi.tapText(orders, "去评价"); // evaluates the organisation for this order
        GenericActivity write = OrgUi.next(orders, GenericActivity.class);
        assertEquals("评价", ((TextView) write.findViewById(R.id.tvTitle)).getText().toString());
        ((android.widget.EditText) write.findViewById(R.id.etFeel)).setText("平面班物有所值");
        write.findViewById(R.id.tvRight).performClick();
        // Copied into a final local so the anonymous Callable can read it.
        final GenericActivity w = write;
        OrgUi.waitUntil("the evaluation's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait also ends on the failure toast, so a refused evaluation fails on the
                // assertion below instead of waiting.
                return w.isFinishing() || "发送失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A fresh list built from the same intent reloads from the server, where the evaluated
        // order now shows as finished.
        GenericActivity again = Robolectric.buildActivity(GenericActivity.class, orders.getIntent()).setup().get();
        OrgUi.waitFor(again, "订单已完成");
    }

    @Test
    public void myCouponShowsItsCodeAndOnceScannedTheUseSucceeds() throws Exception {
        Accounts.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tap(main, "我的");
        OrgUi.tapText(main, "抵扣券");
        GenericActivity coupons = OrgUi.next(main, GenericActivity.class);
        OrgUi.waitFor(coupons, "“UI设计就业班”专用");
        assertFalse(OrgUi.shows(coupons, "“平面设计精品班”专用")); // used: among the invalid ones
        OrgUi.tapText(coupons, "“UI设计就业班”专用");
        final GenericActivity coupon = OrgUi.next(coupons, GenericActivity.class);
        // The "use" action appears once the coupon's detail has loaded.
        OrgUi.waitFor(coupon, "点击使用");

        OrgUi.tapText(coupon, "使用说明");
        GenericActivity instructions = OrgUi.next(coupon, GenericActivity.class);
        OrgUi.waitFor(instructions, "报名UI设计就业班时可用");

        OrgUi.tapText(coupon, "点击使用");
        // The code popup belongs to the application's shadow, not to the coupon activity, so it is
        // read from there.
        PopupWindow code = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(code.isShowing());
        assertEquals("QV24-RB00-0000-0001", ((TextView) code.getContentView().findViewById(R.id.tv_coupon_code)).getText().toString());
        // the organisation scans the code
        HttpURLConnection scan = (HttpURLConnection) new URL("https://api.app.example/v1/rebate/use/QV24RB0000000001").openConnection();
        // The test calls the use endpoint itself, as the organisation's scanner would, with the
        // code shown above minus its dashes. A 200 answer means the server accepted the use.
        assertEquals(200, scan.getResponseCode());
        scan.disconnect();
        code.dismiss();
        OrgUi.waitUntil("the use confirmed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(coupon).peekNextStartedActivity() != null;
            }
        });
        // Robolectric records started activities without launching them, so the success screen is
        // built by hand from the recorded intent.
        Intent success = OrgUi.nextIntent(coupon);
        GenericActivity done = Robolectric.buildActivity(GenericActivity.class, success).setup().get();
        assertEquals("使用成功", ((TextView) done.findViewById(R.id.tvTitle)).getText().toString());
        OrgUi.waitFor(done, "去评价");
    }
}
