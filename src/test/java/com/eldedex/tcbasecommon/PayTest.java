/*
 * Tests the payment flow of PayHalfActivity and H5PayActivity under Robolectric, with MTOP calls
 * answered by MtopGateway handlers that each test registers. answer records every request's data
 * JSON into sent and returns a SUCCESS response whose body carries the given errorCode and model.
 * until keeps the main looper running, because those responses arrive on another thread. Each test
 * builds the pay page from a BenefitResult extra, may make the alipays intent resolvable so the
 * page finds the app installed, and then taps pay. The handlers are cleared after each test.
 */
package com.eldedex.tcbasecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldedex.tcbasecommon.pay.H5PayActivity;
import com.eldedex.tcbasecommon.pay.PayHalfActivity;
import com.eldedex.tcbasecommon.pay.bean.BenefitResult;
import com.youku.eldedex.LaterStartTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopGateway;

/**
 * Pay: the half-screen pay page creates an order over MTOP and opens the H5 pay page through
 * eldedex://pay/h5, whose Alipay interceptor (the stand-in) answers unpaid; back on the pay page the
 * order is queried. Paid is only ever the gateway's answer that a test registers here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class PayTest {
    private static final String CREATE = "mtop.youku.eldedex.pay.createOrder";
    private static final String QUERY = "mtop.youku.eldedex.pay.queryOrder";
    /**
     * Request payloads from both APIs in arrival order; the last element is the most recent call,
     * which the query check reads.
     */
    private final List<JSONObject> sent = new ArrayList<>();

    @After
    public void clear() {
        // Drops this test's handlers so the next test starts with only its own registrations.
        MtopGateway.clear();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (MTOP answers on another thread). */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for at most ten seconds of wall time, alternating 20 ms of looper time with a 20
        // ms real sleep so that other threads can deliver. The final assert fails the test if the
        // deadline came first.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void answer(String api, String model, String errorCode) {
        // The later test registers the same api again to change the answer mid-test (payState 1,
        // then 3), so it relies on the newer handler being the one called.
        MtopGateway.register(api, call -> {
            sent.add(new JSONObject(call.getMtopRequest().getData()));
            // The model text is spliced in raw, so it must be valid JSON ("{}" when empty).
            // errorCode "00000" is the success answer these tests use, and "E1" makes order
            // creation fail.
            return MtopGateway.respond(call.getMtopRequest(), "SUCCESS", "ok", 200,
                    "{\"errorCode\":\"" + errorCode + "\",\"model\":" + model + "}");
        });
    }

    private static ActivityController<PayHalfActivity> payPage() {
        // productId 7 and roomId "r1" are expected back in the create request as productId "7" (a
        // string) and roomId "r1", and roomId also in the paid result intent.
        BenefitResult benefit = new BenefitResult();
        benefit.payPrice = "6.00";
        benefit.productId = 7;
        benefit.roomId = "r1";
        return Robolectric.buildActivity(PayHalfActivity.class, new Intent().putExtra("payinfo", benefit)).setup();
    }

    private static void alipayInstalled(Activity activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Resolving the alipays scheme intent to this package is how the page detects the app.
        // Without it, tapping pay shows the notice sheet instead.
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "AlipayLauncher";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }

    private static void tapPay(PayHalfActivity activity) {
        // Resets the click throttle so a tap is not dropped for coming too soon after one from an
        // earlier test.
        com.eldedex.tcbasecommon.utils.Check.lastThrottleTime = 0;
        activity.payView.payButton.performClick();
    }

    @Test
    public void payPageShowsTheSheetAndNeedsThePayInfo() {
        PayHalfActivity activity = payPage().get();
        idle(10);
        assertTrue(activity.payView.isShown.get());
        assertEquals("支付6.00元", ((TextView) activity.payView.rootView.findViewById(R.id.payInfo)).getText().toString());

        // An intent without payinfo must finish during setup and toast the failure message once
        // the looper runs.
        PayHalfActivity empty = Robolectric.buildActivity(PayHalfActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
        idle(10);
        assertEquals("获取支付信息失败，请重新操作！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAlipayPayShowsTheNoticeSheetAndCreatesNoOrder() {
        answer(CREATE, "{}", "00000");
        PayHalfActivity activity = payPage().get();
        tapPay(activity);
        idle(100);
        TextView message = activity.findViewById(R.id.half_alert_message);
        assertEquals("未检测到支付宝，无法完成支付，请重新下载安装支付宝", message.getText().toString());
        // No handler call was recorded, so the missing app stops the flow before any order
        // request.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void payCreatesTheOrderAndOpensH5PayThroughNav() throws Exception {
        answer(CREATE, "{\"orderId\":\"o9\",\"tradeNo\":\"t9\",\"payState\":1,\"payFormUrl\":\"<form>alipay</form>\"}", "00000");
        PayHalfActivity activity = payPage().get();
        alipayInstalled(activity);
        ShadowActivity shadow = shadowOf(activity);
        tapPay(activity);
        // The H5 page is started for result, so the for-result queue is watched. 114 is the
        // request code the pay page is expected to pass.
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(114, next.requestCode);
        assertEquals(new ComponentName(activity, H5PayActivity.class), next.intent.getComponent());
        assertEquals("eldedex://pay/h5", next.intent.getDataString());
        // The create answer's payFormUrl must reach the H5 page unchanged as the payUrl extra.
        assertEquals("<form>alipay</form>", next.intent.getStringExtra("payUrl"));
        assertEquals("7", sent.get(0).getString("productId"));
        assertEquals("r1", sent.get(0).getString("roomId"));
        // The created orderId is kept on the presenter's model, and the later query must send it
        // back.
        assertEquals("o9", activity.presenter.model.orderId);
    }

    @Test
    public void aFailedOrderIsToldAndNothingOpens() throws Exception {
        answer(CREATE, "{}", "E1");
        PayHalfActivity activity = payPage().get();
        alipayInstalled(activity);
        tapPay(activity);
        until(() -> "创建订单失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed create only toasts; no activity of any kind may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backFromH5PayQueriesTheOrderAndOnlyAPaidOrderEndsThePage() throws Exception {
        answer(CREATE, "{\"orderId\":\"o9\",\"tradeNo\":\"t9\",\"payState\":1,\"payFormUrl\":\"<form/>\"}", "00000");
        answer(QUERY, "{\"orderId\":\"o9\",\"tradeNo\":\"t9\",\"payState\":1}", "00000");
        ActivityController<PayHalfActivity> controller = payPage();
        PayHalfActivity activity = controller.get();
        alipayInstalled(activity);
        tapPay(activity);
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // Cycling through stop and restart plays the user's return from the H5 page; the resume is
        // expected to send the order query.
        controller.pause().stop().restart().start().resume();
        // payState 1 counts as unpaid: a failure toast, and the page stays open.
        until(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("o9", sent.get(sent.size() - 1).getString("orderId"));

        // Swaps the query answer to payState 3, which the next return must treat as paid.
        answer(QUERY, "{\"orderId\":\"o9\",\"tradeNo\":\"t9\",\"payState\":3}", "00000");
        controller.pause().stop().restart().start().resume();
        until(activity::isFinishing);
        // Paid means RESULT_OK with PAY_SUCCESS under PAY_STATUS and the roomId from the pay info.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(BenefitResult.PAY_SUCCESS, result.getIntExtra(BenefitResult.PAY_STATUS, 0));
        assertEquals("r1", result.getStringExtra("roomId"));
    }

    @Test
    public void h5PayHandsAlipayPagesToTheInterceptorWhichAnswersUnpaid() {
        H5PayActivity activity = Robolectric.buildActivity(H5PayActivity.class,
                new Intent().putExtra("payUrl", "<form>alipay</form>")).setup().get();
        WebView web = activity.webView;
        assertNotNull(web);
        // The client is taken from the shadow so that URLs can be fed to it directly, without
        // loading real pages.
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();

        // An ordinary https URL returns true and is loaded into the same WebView, leaving the page
        // open.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/next"));
        assertEquals("https://shop.example/next", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // A non-http scheme is consumed as well (true), but nothing is loaded, so the last URL
        // stays the shop page.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://pay"));
        assertEquals("https://shop.example/next", shadowOf(web).getLastLoadedUrl());

        // A cashier URL on the mclient host ends the page with RESULT_OK. The pay page still
        // decides paid or unpaid by querying, as the previous test shows.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm?x=1"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Without a payUrl extra the H5 page finishes during setup.
        H5PayActivity blank = Robolectric.buildActivity(H5PayActivity.class, new Intent()).setup().get();
        assertTrue(blank.isFinishing());
    }
}
