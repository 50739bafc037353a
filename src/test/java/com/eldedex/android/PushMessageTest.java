/*
 * Robolectric tests for the push path: the SDK registers at boot, the login channel sets and
 * clears the alias, and a delivered message either reaches the Flutter engine as an accsPushNotify
 * call or becomes a posted notification. Before each test, the app's static Application references
 * are pointed at the current Application, the test waits for PushSdkManager.initialized and an
 * MMKV root dir, and the throttle counters in DataProcessingAsyncTask are zeroed. A test delivers
 * a message through TaobaoRegister.deliverMessage, then runs the queued service starts with
 * runStartedService so the message reaches the app's code. The foreground or background state is
 * chosen by writing the multi-process preference, and waitFor polls the main looper because most
 * results arrive asynchronously.
 */
package com.eldedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.eldedex.android.pushreceiver.PushSdkManager;
import com.eldedex.android.pushreceiver.activity.EmptyActivity;
import com.eldedex.android.pushreceiver.controllor.DataProcessingAsyncTask;
import com.eldedex.android.pushreceiver.model.PushMsg;
import com.melvaro.android.flutter.biz.MelvaroFlutterActivity;
import com.melvaro.android.flutter.biz.nav.MioNav;
import com.taobao.agoo.TaobaoRegister;
import com.tencent.mmkv.MMKV;
import com.ut.mini.UTAnalytics;
import com.youku.eldedex.LaterStartTest;
import com.youku.eldedex.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Push SDK start, aliases and an arriving message: in the foreground it reaches the Flutter side,
 * in the background it becomes a notification (switch, throttle, parsing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class PushMessageTest {

    /**
     * Application of the running test, set in waitForBoot; service starts, system services and
     * broadcasts all go through it.
     */
    private Context app;

    /**
     * The app keeps its first Application in statics, as one process does; Robolectric makes a new
     * one per test, so each test points those statics at its own.
     */
    public static android.app.Application currentApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.youku.eldedex.EldeDexApplication.self = app;
        // sContext is written by reflection with setAccessible, so its access modifier cannot
        // block the write.
        java.lang.reflect.Field f = com.youku.eldedex.EldeDexApplication.class.getDeclaredField("sContext");
        f.setAccessible(true);
        // A null target works only because sContext is a static field; an instance field would
        // make this set throw.
        f.set(null, app);
        return app;
    }

    @Before
    public void waitForBoot() throws Exception {
        app = currentApp();
        // Polls for up to 15 s; if boot does not finish in time, the assertion inside waitFor
        // fails the test here rather than in a later step.
        waitFor(() -> PushSdkManager.initialized && MMKV.getRootDir() != null);
        // Zeroing both counters lets the throttle start fresh in every test, whatever pushes
        // earlier tests showed; pushesBeyondMaxPushWithinFiveSecondsAreDropped depends on counting
        // from zero.
        DataProcessingAsyncTask.shownPushCount = 0;
        DataProcessingAsyncTask.lastPushTime = 0;
    }

    /**
     * Checks the condition, and while it is false runs pending main-looper work and sleeps 20 ms,
     * until the 15000 ms deadline passes.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier callers cannot throw checked exceptions, so an interrupt is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        // Re-evaluates the condition once more after the loop, so a condition that became true on
        // the last pass still passes.
        assertTrue("condition met in time", condition.getAsBoolean());
    }

    /** Starts, in order, the services startService asked for (the boot's registration too), as Android would. */
    @SuppressWarnings("unchecked")
    static void runStartedService(Context app) throws Exception {
        // At least one start is required; a delivery that queued no service fails here instead of
        // timing out later.
        Intent intent = shadowOf((android.app.Application) app).getNextStartedService();
        assertNotNull("a service was started", intent);
        // Drains the queue; a service that starts another service adds to the queue while the loop
        // runs, and the loop picks that start up too.
        for (; intent != null; intent = shadowOf((android.app.Application) app).getNextStartedService()) {
            // The class comes from the intent's explicit component; the unchecked cast to a
            // Service subclass is why the method suppresses unchecked warnings.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // create() runs onCreate, then startCommand(flags 0, startId 1) hands the intent to
            // onStartCommand, as a real start would.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Every notification posted so far, read from the shadow of the system NotificationManager.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Records the answer to a simulated Dart call; error stores only the error code as the value,
     * and notImplemented leaves the value null.
     */
    private static final class Reply implements MethodChannel.Result {
        /**
         * Both fields are volatile so the polling lambda sees writes made from whichever thread
         * answers.
         */
        volatile boolean done;
        volatile Object value;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            value = code;
            done = true;
        }

        @Override
        public void notImplemented() {
            done = true;
        }
    }

    /**
     * Invokes the method as if the Dart side had called it, blocks in waitFor until one of the
     * three Result methods runs, and returns the success value or the error code.
     */
    private static Object call(DartExecutor dart, String channel, String method, Object args) {
        Reply reply = new Reply();
        dart.invokeFromDart(channel, method, args, reply);
        waitFor(() -> reply.done);
        return reply.value;
    }

    /**
     * Runs on the state left by boot: the receive service was already set and a device token
     * already exists before any Flutter activity is built.
     */
    @Test
    public void sdkRegistersAndLoginSetsAndRemovesTheAlias() {
        assertTrue(TaobaoRegister.calls.contains("setAgooMsgReceiveService:com.eldedex.android.EldeDexAgooService"));
        assertNotNull(TaobaoRegister.getDeviceToken());
        // Building the activity with setup() creates its Flutter engine, whose DartExecutor lets
        // the test call the app's method channels.
        DartExecutor dart = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get()
                .getFlutterEngine().getDartExecutor();
        Map<String, Object> login = new HashMap<>();
        login.put("isLogin", true);
        login.put("uid", "u42");
        // Logging in with uid u42 must answer "success" and set the alias to that uid.
        assertEquals("success", call(dart, "com.melvaro.flutter/authlogin", "loginStatusChanged", login));
        assertEquals("u42", TaobaoRegister.getAlias());
        login.put("isLogin", false);
        assertEquals("success", call(dart, "com.melvaro.flutter/authlogin", "loginStatusChanged", login));
        // Logging out with the same map, isLogin now false, clears the alias to null.
        assertNull(TaobaoRegister.getAlias());
    }

    @Test
    public void foregroundMessageReachesFlutter() throws Exception {
        DartExecutor dart = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get()
                .getFlutterEngine().getDartExecutor();
        // This call is what separates this test from foregroundMessageWithoutFlutterIsCached,
        // where the message is stored in MioNav.accsParams instead; its answer is not checked.
        call(dart, "com.melvaro.flutter/pushalias", "checkFlutterReady", null);
        foreground(true);

        // The body's page field is what the Flutter side must receive; "accs" is the source
        // argument used for the foreground cases.
        assertTrue(TaobaoRegister.deliverMessage(app, "m1", "{\"page\":\"home\",\"mid\":\"x1\"}", "accs"));
        // Delivery only queues a service start; the message is handled once that service is
        // created and started here.
        runStartedService(app);

        // The call is sent asynchronously, so the sent messages are polled until an accsPushNotify
        // call appears.
        waitFor(() -> accsCall(dart) != null);
        assertEquals("home", ((Map<?, ?>) accsCall(dart).arguments).get("page"));
        // In the foreground the message goes to Flutter only, so no notification may be posted.
        assertTrue(notifications().isEmpty());
    }

    /** What the app's foreground/background listener records (EldeDexApplication). */
    private static void foreground(boolean value) {
        // commit() writes synchronously, so the state is stored before the service that reads it
        // runs.
        SPUtils.getMultiProcessPreferences().edit().putBoolean("melvaro_app_foreground_state", value).commit();
    }

    /**
     * Returns the first accsPushNotify call the engine has sent to Dart, or null while none has
     * been sent.
     */
    private static MethodCall accsCall(DartExecutor dart) {
        for (DartExecutor.SentMessage m : dart.getSentMessages()) {
            MethodCall c = m.getMethodCall();
            if (c != null && "accsPushNotify".equals(c.method)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void foregroundMessageWithoutFlutterIsCached() throws Exception {
        foreground(true);
        // Cleared first so the wait below proves this message set the field, not an earlier test.
        MioNav.accsParams = null;
        TaobaoRegister.deliverMessage(app, "m2", "{\"page\":\"mine\"}", "accs");
        runStartedService(app);
        // With no checkFlutterReady call, the foreground message is kept in MioNav.accsParams,
        // whose page comes from the body.
        waitFor(() -> MioNav.accsParams != null);
        assertEquals("mine", MioNav.accsParams.get("page"));
    }

    /**
     * Uses the "youku" source and type 21 with the app in the background, the case that posts a
     * notification.
     */
    @Test
    public void backgroundMessageBecomesANotificationOnChannelOne() throws Exception {
        foreground(false);
        TaobaoRegister.deliverMessage(app, "agoo-7",
                "{\"type\":\"21\",\"mid\":\"ab7\",\"title\":\"T\",\"content\":\"Hello\",\"desc\":\"World\"}", "youku");
        runStartedService(app);

        waitFor(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        // The notification goes on channel "1".
        assertEquals("1", n.getChannelId());
        // The title is taken from the content field ("Hello"), not from the title field ("T").
        assertEquals("Hello", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(EmptyActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Tapping opens EmptyActivity, and a delete intent is set so dismissing it can be
        // reported.
        assertNotNull(n.deleteIntent);
    }

    @Test
    public void dismissingTheNotificationRecordsTheCancelEvent() throws Exception {
        foreground(false);
        TaobaoRegister.deliverMessage(app, "agoo-8", "{\"type\":\"21\",\"mid\":\"cd8\",\"content\":\"Hi\"}", "youku");
        runStartedService(app);
        waitFor(() -> !notifications().isEmpty());
        // Sending the delete intent simulates the user swiping the notification away; it queues
        // another service start.
        notifications().get(0).deleteIntent.send();
        // The service started by the delete intent must be run before the cancel is recorded.
        runStartedService(app);

        // sentHits is the tracker's shared list of recorded hits, each a field-name-to-value map.
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().sentHits;
        waitFor(() -> {
            // Hits may be added while the scan runs, so the scan holds the list's monitor.
            synchronized (hits) {
                return hits.stream().anyMatch(h -> "pushbox_cancel".equals(h.get("_field_arg1"))
                        && "19999".equals(h.get("_field_event_id")) && "cd8".equals(h.get("mid")));
            }
        });
        // The dismissal is also reported back with the message's agoo id, "agoo-8".
        waitFor(() -> TaobaoRegister.calls.contains("dismissMessage:agoo-8"));
    }

    @Test
    public void theRecommendSwitchTurnsBackgroundNotificationsOffAndOn() throws Exception {
        // The broadcast action ending in 0 turns recommend notifications off; idling the looper
        // delivers the broadcast before the push is handled.
        app.sendBroadcast(new Intent("com.youku.shortvideo.message_recommend_notice0"));
        shadowOf(Looper.getMainLooper()).idle();
        DataProcessingAsyncTask.handlePushIntent(pushIntent("{\"type\":\"21\",\"mid\":\"s1\",\"content\":\"a\"}"));
        // The absence of a notification cannot be waited for, so the test sleeps a fixed 500 ms
        // and then drains the looper before asserting.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());

        // The action ending in 1 turns the switch back on, and the next push must post exactly one
        // notification.
        app.sendBroadcast(new Intent("com.youku.shortvideo.message_recommend_notice1"));
        shadowOf(Looper.getMainLooper()).idle();
        DataProcessingAsyncTask.handlePushIntent(pushIntent("{\"type\":\"21\",\"mid\":\"s2\",\"content\":\"b\"}"));
        waitFor(() -> notifications().size() == 1);
    }

    private Intent pushIntent(String body) {
        Intent intent = new Intent("com.youku.android.pushsdk.action.MESSAGE");
        // The body is sent as bytes in the platform default charset, under the same extra names
        // the push action's intent carries.
        intent.putExtra("push_msg_content", body.getBytes());
        intent.putExtra("push_agoo_id", "agoo");
        return intent;
    }

    @Test
    public void pushesBeyondMaxPushWithinFiveSecondsAreDropped() {
        // Sets max_push to "2" for the throttle that DataProcessingAsyncTask reads.
        OrangeConfigImplHelper.setMaxPush("2");
        for (int i = 0; i < 3; i++) {
            // doInBackground runs synchronously on the test thread, so the three pushes arrive
            // back to back, within the throttle window.
            new DataProcessingAsyncTask("{\"type\":\"21\",\"mid\":\"t" + i + "\",\"content\":\"c\"}",
                    "youku", "push_through", "agoo" + i, "com.eldedex.android").doInBackground();
        }
        // The configured limit is read as 2, so the third push is dropped and only two
        // notifications exist.
        assertEquals(2, DataProcessingAsyncTask.maxPushCount);
        assertEquals(2, notifications().size());
        // Five seconds after the last shown one, a push is shown again.
        DataProcessingAsyncTask.lastPushTime -= 5000;
        new DataProcessingAsyncTask("{\"type\":\"21\",\"mid\":\"t9\",\"content\":\"c\"}",
                "youku", "push_through", "agoo9", "com.eldedex.android").doInBackground();
        assertEquals(3, notifications().size());
    }

    @Test
    public void messageParsing() {
        // For type 3 with an exts object, type and priority come from exts (21 and 1) and the
        // content comes from text.
        PushMsg msg = PushMsg.parse("{\"type\":\"3\",\"exts\":{\"type\":\"21\",\"priority\":\"1\"},\"text\":\"txt\"}");
        assertEquals(21, msg.type);
        assertEquals(1, msg.priority);
        assertEquals("txt", msg.content);
        // With no mid in the JSON, mid falls back to "Youtlak"; jsonStr keeps the raw input
        // unchanged.
        assertEquals("Youtlak", msg.mid);
        assertEquals("{\"type\":\"3\",\"exts\":{\"type\":\"21\",\"priority\":\"1\"},\"text\":\"txt\"}", msg.jsonStr);
        // Input that is not JSON, a type that is not a number, and an empty string each parse to
        // null.
        assertNull(PushMsg.parse("not json"));
        assertNull(PushMsg.parse("{\"type\":\"x\"}"));
        assertNull(PushMsg.parse(""));
        // When both content and text are present, content is not taken from text.
        assertFalse(PushMsg.parse("{\"content\":\"c\",\"text\":\"t\"}").content.equals("t"));
    }

    /** Sets youku_push_config_android/max_push in the local Orange config. */
    static final class OrangeConfigImplHelper {
        /**
         * Writes a one-entry map holding max_push into the youku_push_config_android namespace.
         */
        static void setMaxPush(String value) {
            Map<String, String> values = new HashMap<>();
            values.put("max_push", value);
            com.taobao.orange.OrangeConfigImpl.k.setConfigs("youku_push_config_android", values);
        }
    }
}
