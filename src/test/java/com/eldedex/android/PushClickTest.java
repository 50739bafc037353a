/*
 * Robolectric tests of what happens after a push arrives: a notification tap, the dismiss service,
 * a vendor-channel click activity, the push data service and two broadcasts. Dispatch runs
 * asynchronously. The tests therefore run started services by hand, poll with waitFor, and drain
 * the main looper before reading started activities. Results are shared through static state:
 * MioNav's param fields, which setUp clears, and the register's call log, which keeps growing
 * across tests.
 */
package com.eldedex.android;

import static com.eldedex.android.PushMessageTest.runStartedService;
import static com.eldedex.android.PushMessageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.eldedex.android.pushreceiver.activity.EmptyActivity;
import com.eldedex.android.pushreceiver.activity.EmptyPushActivity;
import com.eldedex.android.pushreceiver.model.PushMsg;
import com.eldedex.android.pushreceiver.service.DeletePushService;
import com.eldedex.android.pushreceiver.service.StartActivityService;
import com.eldedex.android.pushreceiver.utils.ScheduleUtils;
import com.melvaro.android.flutter.biz.nav.MioNav;
import com.taobao.accs.ACCSClient;
import com.taobao.agoo.TaobaoRegister;
import com.youku.eldedex.LaterStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Tapping, dismissing and vendor-channel clicks of a push, the ACCS data service and the push
 * broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class PushClickTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PushMessageTest.currentApp();
        // Both param fields are static. Clearing them stops one test's push from satisfying the
        // next test's waits.
        MioNav.thirdPushParams = null;
        MioNav.accsParams = null;
    }

    /**
     * The ids are derived from the type, so type 21 gives mid-21, agoo-21 and p21. Checks such as
     * clickMessage:agoo-21 depend on this.
     */
    private static PushMsg msg(int type, String jsonStr) {
        PushMsg msg = new PushMsg();
        msg.type = type;
        msg.mid = "mid-" + type;
        msg.agooID = "agoo-" + type;
        msg.pushId = "p" + type;
        msg.jsonStr = jsonStr;
        return msg;
    }

    /**
     * Builds the intent a notification tap sends: the message under "PushMsg" plus from, action
     * and owner extras, addressed to the given activity or service class.
     */
    private static Intent tap(Class<?> cls, PushMsg msg, String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("PushMsg", msg);
        intent.putExtra("from", "push");
        intent.putExtra("action", action);
        intent.putExtra("owner", "com.eldedex.android");
        return intent;
    }

    /** Delivers pending broadcasts and returns the next activity the app started. */
    private Intent nextActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappingTheNotificationOpensTheWelcomeScreenWithThePush() throws Exception {
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class,
                tap(EmptyActivity.class, msg(21, "{\"page\":\"detail\",\"id\":7}"), "IMG")).setup().get();
        // The tap activity hands the work to StartActivityService. peek leaves that service queued
        // so runStartedService can run it.
        assertEquals(StartActivityService.class.getName(),
                shadowOf(app).peekNextStartedService().getComponent().getClassName());
        runStartedService(app);
        waitFor(() -> MioNav.thirdPushParams != null);

        // The tap is reported with the message's agoo id, and the JSON's page field reaches the
        // nav params.
        assertTrue(TaobaoRegister.calls.contains("clickMessage:agoo-21"));
        assertEquals("detail", MioNav.thirdPushParams.get("page"));
        assertEquals("com.youku.eldedex.ActivityWelcome", nextActivity().getComponent().getClassName());
        // The activity finishes after a delay, and moving the main looper clock on by 600 ms lets
        // that finish run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void meizuTapActivityGoesTheSameWay() {
        Robolectric.buildActivity(EmptyPushActivity.class,
                tap(EmptyPushActivity.class, msg(21, "{}"), "IMG")).setup();
        // get rather than peek takes the service off the queue. This test only checks that the
        // service was started.
        assertEquals(StartActivityService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void everyPushTypeDispatchesWithAndWithoutJsonStr() throws Exception {
        // Each listed type is sent twice, once with a JSON string and once without, under one
        // shared agoo id all-<type>.
        for (int type : new int[]{1, 3, 4, 8, 9, 13, 16, 19, 21, 22, 23, 24}) {
            MioNav.thirdPushParams = null;
            PushMsg withJson = msg(type, "{\"type\":" + type + "}");
            PushMsg withoutJson = msg(type, null);
            withJson.agooID = withoutJson.agooID = "all-" + type;
            Intent intent = tap(StartActivityService.class, withJson, "IMG");
            Robolectric.buildService(StartActivityService.class, intent).create().startCommand(0, 1);
            final int t = type;
            // Matching the type ties the wait to this iteration's message, because the params were
            // cleared at the start of the loop.
            waitFor(() -> MioNav.thirdPushParams != null && Integer.valueOf(t).equals(MioNav.thirdPushParams.get("type")));

            intent = tap(StartActivityService.class, withoutJson, "IMG");
            Robolectric.buildService(StartActivityService.class, intent).create().startCommand(0, 1);
            // The message without JSON sets no params to wait on. Instead, the wait counts
            // clickMessage calls for the shared id until both sends are reported. The list is
            // locked while it is streamed because other threads add to it.
            waitFor(() -> {
                synchronized (TaobaoRegister.calls) {
                    return TaobaoRegister.calls.stream().filter(("clickMessage:all-" + t)::equals).count() == 2;
                }
            });
        }
        // After the params are cleared, draining the main looper must not set them again, so no
        // dispatch from the loop is still queued there.
        MioNav.thirdPushParams = null;
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MioNav.thirdPushParams);
    }

    @Test
    public void dismissingTheNotificationTellsThePushService() {
        Intent intent = new Intent(app, DeletePushService.class);
        intent.putExtra("PushMsg", msg(21, null));
        Robolectric.buildService(DeletePushService.class, intent).create().startCommand(0, 1);
        // Dismissal is reported as dismissMessage with the agoo id, asynchronously, so the test
        // polls for it.
        waitFor(() -> TaobaoRegister.calls.contains("dismissMessage:agoo-21"));
    }

    @Test
    public void vendorChannelClickDispatchesAndFinishes() {
        // A vendor-channel click carries id, body and message_source extras, and the body JSON
        // becomes the nav params.
        Intent intent = new Intent(app, ThirdNotifyClickedActivity.class);
        intent.putExtra("id", "v1");
        intent.putExtra("body", "{\"page\":\"vendor\"}");
        intent.putExtra("message_source", "xiaomi");
        ThirdNotifyClickedActivity activity = Robolectric.buildActivity(ThirdNotifyClickedActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("com.youku.eldedex.ActivityWelcome", nextActivity().getComponent().getClassName());
        assertEquals("vendor", MioNav.thirdPushParams.get("page"));
    }

    @Test
    public void accsDataServiceReceivesData() throws Exception {
        // deliverData returns true here. Running the started service then logs the three string
        // arguments in one onData line.
        assertTrue(ACCSClient.deliverData(app, EldeDexAccsService1.class.getName(), "svc", "d1", "u1", new byte[]{1}));
        runStartedService(app);
        assertTrue(ShadowLog.getLogsForTag("EldeDexAccsService").stream()
                .anyMatch(l -> l.msg.contains("onData svc - d1 - u1")));
    }

    @Test
    public void innerPushBroadcastCarriesTheJson() {
        ScheduleUtils.sendInnerPushBroadcast(app, "{\"a\":1}");
        // The last recorded broadcast is the one just sent.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.PUSH_RECEIVER_INNER_PUSH", sent.getAction());
        assertEquals("{\"a\":1}", sent.getStringExtra("data"));
    }

    @Test
    public void innerReceiverWithoutDataDoesNothing() {
        // Both broadcasts go explicitly to the inner receiver with no data extra, and neither may
        // start an activity or set nav params.
        app.sendBroadcast(new Intent("intent.melvaro.action.THIRD_PUSH_RECEIVER")
                .setClassName(app, "com.melvaro.android.flutter.biz.nav.utils.AccsDataInnerReceiver"));
        app.sendBroadcast(new Intent("intent.melvaro.action.ACCS_INNER_RECEIVER")
                .setClassName(app, "com.melvaro.android.flutter.biz.nav.utils.AccsDataInnerReceiver"));
        assertNull(nextActivity());
        assertNull(MioNav.thirdPushParams);
        assertNull(MioNav.accsParams);
    }
}
