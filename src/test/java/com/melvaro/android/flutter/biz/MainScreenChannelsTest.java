/*
 * Drives the main Flutter activity's analytics, mtop, device info, notification, push alias,
 * alarm, user and permission method channels by injecting calls through the engine's Dart executor
 * as if they came from Dart. Each test then checks the answer and the side effect the handler
 * leaves in the tracker, shared preferences, window flags, started intents, cookies or logs. Every
 * test starts from a freshly set-up activity built in the before method. Most calls go through
 * DartReply.call, while send is used where the answer arrives only after a permission screen
 * returns. The last tests call the activity's focus and resume callbacks directly and read the
 * clipboard and preferences these change.
 */
package com.melvaro.android.flutter.biz;

import static com.melvaro.android.flutter.biz.DartReply.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.eldedex.android.runtimepermission.PermissionActivity;
import com.eldedex.android.runtimepermission.PermissionUtil;
import com.melvaro.android.flutter.biz.nav.MioNav;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.youku.eldedex.LaterStartTest;
import com.youku.eldedex.utils.SPUtils;
import com.youku.nobelsdk.NobelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopGateway;

/**
 * The main screen's analytics, mtop, device, notification, push, alarm, user and permission
 * channels, called the way the Dart side calls them, and the screen's own focus and resume work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class MainScreenChannelsTest {

    /**
     * Kept beside the activity so a test can drive later lifecycle steps, such as the pause and
     * resume in the last test.
     */
    private ActivityController<MelvaroFlutterActivity> controller;
    private MelvaroFlutterActivity activity;
    /**
     * The engine's executor; every channel call in this class is injected through it.
     */
    private DartExecutor dart;
    /**
     * Obtained once per test instance; sentHits, pageNames and page properties are all read from
     * this one tracker object.
     */
    private final UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Injects the call and idles the main looper once, then returns the reply in whatever state it
     * is in. A test can therefore see it still not done while a permission screen is pending, and
     * complete it later.
     */
    private DartReply send(String channel, String method, Object args) {
        DartReply reply = new DartReply();
        dart.invokeFromDart(channel, method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    private DartReply call(String channel, String method, Object args) throws InterruptedException {
        return DartReply.call(dart, channel, method, args);
    }

    /** UT hits sent for page so far (the boot may send others meanwhile). */
    private List<Map<String, String>> hits(String page) {
        List<Map<String, String>> found = new ArrayList<>();
        // Iterates under the list's own lock so a hit added from another thread during the scan
        // does not break the loop. Only hits whose page field equals the given name are copied, in
        // list order.
        synchronized (tracker.sentHits) {
            for (Map<String, String> hit : tracker.sentHits) {
                if (page.equals(hit.get("_field_page"))) {
                    found.add(hit);
                }
            }
        }
        return found;
    }

    private Map<String, String> lastHit(String page) {
        List<Map<String, String>> found = hits(page);
        // Fails with the page name in the message, rather than with an index error, when nothing
        // was sent for it.
        assertFalse("a hit for " + page, found.isEmpty());
        return found.get(found.size() - 1);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric grants the manifest's permissions at install; here the permission is not granted yet. */
    private static void notGranted(String permission) {
        // Edits in place the package info Robolectric keeps for this app. The filter keeps every
        // other requested permission, and calling it again for the same permission leaves the list
        // as it is.
        android.content.pm.PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.requestedPermissions = java.util.Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(permission)).toArray(String[]::new);
        shadowOf(app()).denyPermissions(permission);
    }

    /**
     * Replaces the primary clip with a single plain-text item, which the focus tests below then
     * hand to the activity.
     */
    private void setClipboard(String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", text));
    }

    private String clipboard() {
        // Reads the text of the first clip item; it throws if the clipboard holds no clip, so
        // tests call it only after setting one.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    // --- com.youku.flutter/analytics ---

    @Test
    public void analyticsPageSessionsOpenOneAtATimeAndEndAsPageHits() throws Exception {
        String ch = "com.youku.flutter/analytics";
        // The extend map's entries are merged into the page properties, which are keyed by spmCnt,
        // not by page name; the properties carry no spmAB key for this call.
        assertEquals(true, call(ch, "startSessionForUt",
                args("pageName", "page_a", "spmCnt", "a.b", "extend", args("k", "v"))).value);
        assertEquals("page_a", tracker.pageNames.get("a.b"));
        Map<String, String> props = tracker.getPageProperties("a.b");
        assertEquals("a.b", props.get("spm-cnt"));
        assertEquals("v", props.get("k"));
        assertFalse(props.containsKey("spmAB"));

        // A second page ends the first one's session.
        assertTrue(hits("page_a").isEmpty());
        // The ended session shows up as a page hit with event id 2001, the same id the explicit
        // end below produces.
        call(ch, "startSessionForUt", args("pageName", "page_c", "spmCnt", "c.d"));
        assertEquals("2001", lastHit("page_a").get("_field_event_id"));

        // Ending the open page sends its page hit once; ending it again sends nothing.
        assertEquals(true, call(ch, "handleEndSessionForUt", args("spmCnt", "c.d")).value);
        assertEquals("2001", lastHit("page_c").get("_field_event_id"));
        // The second end finds no open session for c.d, so the counts below stay at one hit per
        // page.
        call(ch, "handleEndSessionForUt", args("spmCnt", "c.d"));
        assertEquals(1, hits("page_c").size());
        assertEquals(1, hits("page_a").size());
    }

    @Test
    public void analyticsEventsCrashesAndAbHitsReachTheirSdks() throws Exception {
        String ch = "com.youku.flutter/analytics";
        // An expose event becomes a hit with event id 2201 and arg1 universal. The spm and each
        // params entry become hit fields, and no scm field appears when none is passed.
        assertEquals(true, call(ch, "sendExposeEvent",
                args("pageName", "p", "spm", "a.b.c.d", "params", args("x", "1"))).value);
        Map<String, String> hit = lastHit("p");
        assertEquals(Arrays.asList("p", "2201", "universal", "a.b.c.d", "1"), Arrays.asList(hit.get("_field_page"),
                hit.get("_field_event_id"), hit.get("_field_arg1"), hit.get("spm"), hit.get("x")));
        assertFalse(hit.containsKey("scm"));

        // A click hit uses id 2101 and joins page name and arg1 with an underscore, so p and btn
        // give p_btn.
        assertEquals(true, call(ch, "sendClickEvent", args("pageName", "p", "arg1", "btn", "spm", "a.b.c.e")).value);
        hit = lastHit("p");
        assertEquals(Arrays.asList("2101", "p_btn", "a.b.c.e"),
                Arrays.asList(hit.get("_field_event_id"), hit.get("_field_arg1"), hit.get("spm")));

        // A custom event keeps the given numeric id and all three args, and each params entry
        // becomes a field.
        assertEquals(true, call(ch, "utCustomEvent", args("pageName", "p", "eventId", "12003", "arg1", "a1",
                "arg2", "a2", "arg3", "a3", "params", args("y", "2"))).value);
        hit = lastHit("p");
        assertEquals(Arrays.asList("12003", "a1", "a2", "a3", "2"), Arrays.asList(hit.get("_field_event_id"),
                hit.get("_field_arg1"), hit.get("_field_arg2"), hit.get("_field_arg3"), hit.get("y")));
        // A non-numeric event id drops the event but still answers true.
        int sent = hits("p").size();
        assertEquals(true, call(ch, "utCustomEvent", args("pageName", "p", "eventId", "x")).value);
        // The count is compared rather than the last hit, because a dropped event would leave the
        // previous hit last anyway.
        assertEquals(sent, hits("p").size());

        // A crash is reported only with a stack.
        ShadowLog.clear();
        assertEquals(true, call(ch, "reportCrash", args("exception", "Oops", "version", "3.7")).value);
        assertTrue(ShadowLog.getLogsForTag("BizErrorReporter").isEmpty());
        call(ch, "reportCrash", args("exception", "Oops", "version", "3.7", "stack", "at foo"));
        String report = ShadowLog.getLogsForTag("BizErrorReporter").get(0).msg;
        // The report names the type and id, and builds detail as the exception text, then
        // Stack[]:, then the stack.
        assertTrue(report, report.contains("type=FLUTTER_EXCEPTION") && report.contains("id=-2013")
                && report.contains("detail=Flutter Exception: Oops Stack[]:at foo"));

        // The result is put in the manager's hitResults map first. nobelHitAB answers the mapped
        // value, and the empty string when the id is unknown or not passed at all.
        NobelManager.getInstance().hitResults.put("exp1", "a.b.c.1");
        assertEquals("a.b.c.1", call(ch, "nobelHitAB", args("expId", "exp1")).value);
        assertEquals("", call(ch, "nobelHitAB", args("expId", "unknown")).value);
        assertEquals("", call(ch, "nobelHitAB", args()).value);
    }

    // --- com.youku.flutter/mtop ---

    @Test
    public void mtopRequestAnswersTheResponseEnvelope() throws Exception {
        // A one-element array lets the gateway lambda record which method each request used, since
        // a lambda can only capture effectively final locals.
        final MethodEnum[] method = new MethodEnum[1];
        MtopGateway.register("mtop.melvaro.test", call -> {
            method[0] = call.getMethod();
            // The response body echoes the request data, so the reply shows how params were sent:
            // id 7 comes back under data, then echo, then id, as a string.
            return MtopGateway.respond(call.getMtopRequest(), MtopResponse.SUCCESS, "ok", 200,
                    "{\"echo\":" + call.getMtopRequest().getData() + "}");
        });
        Map<?, ?> reply = (Map<?, ?>) call("com.youku.flutter/mtop", "request", args("apiName", "mtop.melvaro.test",
                "api_version", "1.0", "method", "GET", "params", args("id", "7"))).value;
        assertEquals(MethodEnum.GET, method[0]);
        assertEquals("mtop.melvaro.test", reply.get("api"));
        // On success ret is a list holding the code and message joined by two colons.
        assertEquals(Collections.singletonList("SUCCESS::ok"), reply.get("ret"));
        assertEquals("7", ((Map<?, ?>) ((Map<?, ?>) reply.get("data")).get("echo")).get("id"));

        // An empty method string is sent as POST.
        call("com.youku.flutter/mtop", "request", args("apiName", "mtop.melvaro.test", "api_version", "1.0",
                "method", "", "params", args()));
        assertEquals(MethodEnum.POST, method[0]);
    }

    @Test
    public void mtopFailuresAnswerAFailedRetMap() throws Exception {
        MtopGateway.register("mtop.melvaro.bad", call -> {
            // A business failure whose body is not JSON.
            MtopResponse response = new MtopResponse("mtop.melvaro.bad", "1.0", "FAIL_BIZ", "bad");
            response.setBytedata("not json".getBytes());
            return response;
        });
        Map<?, ?> reply = (Map<?, ?>) call("com.youku.flutter/mtop", "request", args("apiName", "mtop.melvaro.bad",
                "api_version", "1.0", "method", "post", "params", args())).value;
        // On failure ret is a single string, not a list, and data carries the parse exception
        // text. apiName is present in the map but null.
        assertEquals("failed::异常请求", reply.get("ret"));
        assertTrue(String.valueOf(reply.get("data")), String.valueOf(reply.get("data")).contains("JSONException"));
        assertTrue(reply.containsKey("apiName"));
        assertNull(reply.get("apiName"));

        // A missing argument is a parameter error.
        reply = (Map<?, ?>) call("com.youku.flutter/mtop", "request", args("apiName", "mtop.melvaro.bad")).value;
        assertEquals("failed::异常请求", reply.get("ret"));
        assertEquals("参数输入异常", reply.get("data"));
    }

    // --- com.melvaro.flutter/deviceinfo ---

    @Test
    public void deviceInfoAnswersSystemInfoAndSmartBar() throws Exception {
        // getSystemInfo takes no arguments; imei comes back empty, and the nested systemInfo map
        // carries the package name.
        Map<?, ?> info = (Map<?, ?>) call("com.melvaro.flutter/deviceinfo", "getSystemInfo", null).value;
        assertEquals("", info.get("imei"));
        assertTrue(info.containsKey("ad_channel_id") && info.containsKey("oaid") && info.containsKey("channel"));
        Map<?, ?> system = (Map<?, ?>) info.get("systemInfo");
        assertEquals(activity.getPackageName(), system.get("appPackageId"));

        Map<?, ?> bar = (Map<?, ?>) call("com.melvaro.flutter/deviceinfo", "getHasSmartBar", null).value;
        assertTrue(bar.get("hasSmartBar") instanceof Boolean);
    }

    @Test
    public void screenShotStateSetsTheSecureFlagUnlessUnlimited() throws Exception {
        String ch = "com.melvaro.flutter/deviceinfo";
        // Disabling screenshots sets FLAG_SECURE on the window and enabling them clears it; both
        // calls answer the same success text.
        assertEquals("switch screen shot success", call(ch, "switchScreenShotState", args("enableScreenShot", false)).value);
        assertTrue(secure());
        call(ch, "switchScreenShotState", args("enableScreenShot", true));
        assertFalse(secure());

        // With the limit switched off, screenshots stay allowed whatever is asked.
        SPUtils.putBoolean("screen_shot_limit_key", false);
        call(ch, "switchScreenShotState", args("enableScreenShot", false));
        assertFalse(secure());

        // Null arguments and a non-boolean enableScreenShot are both answered with the error code
        // failed.
        assertEquals("failed", call(ch, "switchScreenShotState", null).error);
        assertEquals("failed", call(ch, "switchScreenShotState", args("enableScreenShot", "no")).error);
    }

    private boolean secure() {
        // True when the window's flags have FLAG_SECURE set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    // --- com.melvaro.flutter/notification ---

    @Test
    public void notificationChannelReportsStateAndOpensSettings() throws Exception {
        String ch = "com.melvaro.flutter/notification";
        // Robolectric reports notifications enabled until the shadow switches them off, so the
        // same call answers true and then false.
        assertEquals(true, call(ch, "enableNotification", null).value);
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(false, call(ch, "enableNotification", null).value);

        // The settings intent carries the package name in the APP_PACKAGE extra so the system page
        // opens for this app.
        assertEquals(true, call(ch, "openNotificationSetting", null).value);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next.getAction());
        assertEquals(activity.getPackageName(), next.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    // --- com.melvaro.flutter/pushalias ---

    @Test
    public void flutterReadyReplaysPendingPushesAndTheCachedRoute() throws Exception {
        // Pending push params and a cached route are staged before the ready call so the handler
        // has something to replay.
        MioNav.thirdPushParams = new HashMap<>(args("url", "eldedex://a"));
        MioNav.accsParams = new HashMap<>(args("msg", "m"));
        SPUtils.putString(Constant.MIAO_SHARED_FLUTTER_ROUTE_SP_KEY, "/shared");
        assertEquals("success", call("com.melvaro.flutter/pushalias", "checkFlutterReady", null).value);
        // Advances the main looper 250 ms so any work the handler posts with a delay runs before
        // the sent messages are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        Map<String, Object> sent = new HashMap<>();
        // Collects what the activity sent to Dart on this channel, keyed by method; a later
        // message with the same method would replace an earlier one.
        for (DartExecutor.SentMessage m : dart.getSentMessages()) {
            if ("com.melvaro.flutter/pushalias".equals(m.channel)) {
                sent.put(m.getMethodCall().method, m.getMethodCall().arguments);
            }
        }
        // Each staged value reaches Dart under its own method: the third-party push params, the
        // accs params, and the route wrapped as routeName.
        assertEquals(args("url", "eldedex://a"), sent.get("startPushNotify"));
        assertEquals(args("msg", "m"), sent.get("accsPushNotify"));
        assertEquals(args("routeName", "/shared"), sent.get("routeFlutterPage"));
        // The route is used once.
        assertEquals("", SPUtils.getString(Constant.MIAO_SHARED_FLUTTER_ROUTE_SP_KEY, ""));
    }

    // --- com.melvaro.flutter/alarm ---

    @Test
    public void alarmCommitsTheAlarmStat() throws Exception {
        assertEquals("success", call("com.melvaro.flutter/alarm", "alarm",
                args("bizType", "melvaro_pay", "clientCode", "E1", "clientMsg", "boom")).value);
        // Only the last record is read, so earlier records do not matter. The dimensions are
        // checked as text, so only the presence of the three values is tested, not their keys.
        AppMonitor.Record last = AppMonitor.records.get(AppMonitor.records.size() - 1);
        assertEquals("YoukuAppAlarm/alarm", last.module + "/" + last.point);
        String dims = String.valueOf(last.dimensions);
        assertTrue(dims, dims.contains("melvaro_pay") && dims.contains("E1") && dims.contains("boom"));
    }

    // --- com.youku.flutter/user ---

    @Test
    public void loginTokenIsStoredAndPutInTheWebCookie() throws Exception {
        // The token is saved to preferences and set as a cookie. The space in t k is form-encoded
        // as a plus, giving MELVARO_TOKEN=t+k, and the reply's code is 0.
        Map<?, ?> reply = (Map<?, ?>) call("com.youku.flutter/user", "loginTokenChanged", args("token", "t k")).value;
        assertEquals(0, reply.get("code"));
        assertEquals("t k", SPUtils.getString(Constant.MIAO_USER_LOGIN_TOKEN_KEY, null));
        assertTrue(cookie(), cookie().contains("MELVARO_TOKEN=t+k"));

        // Logging out clears the stored token and empties the cookie.
        call("com.youku.flutter/user", "loginTokenChanged", args());
        assertEquals("", SPUtils.getString(Constant.MIAO_USER_LOGIN_TOKEN_KEY, ""));
        assertFalse(cookie(), cookie().contains("MELVARO_TOKEN=t"));
        assertTrue(cookie(), cookie().contains("MELVARO_TOKEN="));
    }

    private static String cookie() {
        // String.valueOf turns a missing cookie into the text null, so a failed check shows that
        // text instead of throwing.
        return String.valueOf(CookieManager.getInstance().getCookie(".webapp.example"));
    }

    // --- com.melvaro.flutter/permisson ---

    @Test
    public void photoPermissionIsAnsweredOrRequested() throws Exception {
        String ch = "com.melvaro.flutter/permisson";
        // Not granted: the request screen opens and its result is the reply.
        notGranted(Manifest.permission.READ_MEDIA_IMAGES);
        DartReply reply = send(ch, "CheckPhotoPermission", null);
        assertFalse(reply.done);
        Intent request = shadowOf(app()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES),
                Arrays.asList(request.getStringArrayExtra("permissions")));
        assertEquals("为了实现图片下载和取用，请您允许星图获取相册和相机权限", request.getStringExtra("explain"));
        // Dispatching the pending task's result completes the waiting reply with that result, here
        // false.
        PermissionUtil.PermissionRequestTask.dispatchResult(PermissionUtil.pendingTask, false);
        assertTrue(reply.done);
        assertEquals(false, reply.value);

        // Once the permission is granted, the check answers at once without a request screen, and
        // write_storage answers true in the same state.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(true, call(ch, "CheckPhotoPermission", null).value);
        assertEquals(true, call(ch, "write_storage", null).value);
    }

    @Test
    public void cameraPermissionIsAnsweredOrRequestedAndSettingsOpen() throws Exception {
        String ch = "com.melvaro.flutter/permisson";
        notGranted(Manifest.permission.CAMERA);
        DartReply reply = send(ch, "CheckCameraPermission", null);
        Intent request = shadowOf(app()).getNextStartedActivity();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.getStringArrayExtra("permissions")));
        // A granted result from the request screen answers true.
        PermissionUtil.PermissionRequestTask.dispatchResult(PermissionUtil.pendingTask, true);
        assertEquals(true, reply.value);

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(true, call(ch, "CheckCameraPermission", null).value);

        // The settings intent opens the app details page, with package: followed by the package
        // name as its data.
        assertEquals(true, call(ch, "openPermissionSetting", null).value);
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    // --- MelvaroFlutterActivity: focus and resume ---

    @Test
    public void focusTurnsClipboardCodesIntoStoredValues() {
        // A login code is stored whole as the shared code, the clipboard is overwritten with a
        // single space, and the user is marked as not new.
        setClipboard("$$melvaro_login_abc");
        activity.onWindowFocusChanged(true);
        assertEquals("$$melvaro_login_abc", SPUtils.getString(Constant.MIAO_SHARED_CODE_SP_KEY, ""));
        assertEquals(" ", clipboard());
        assertFalse(SPUtils.getBoolean(Constant.MIAO_NEW_USER_SP_KEY, true));

        // From share x$$melvaro123$$y only the part from the first $$ through the closing $$ is
        // kept as the action code.
        setClipboard("share x$$melvaro123$$y");
        activity.onWindowFocusChanged(true);
        assertEquals("$$melvaro123$$", SPUtils.getString(Constant.MIAO_ACTIONS_CODE_SP_KEY, ""));
        assertEquals(" ", clipboard());

        // A cached route blocks the action code.
        SPUtils.putString(Constant.MIAO_SHARED_FLUTTER_ROUTE_SP_KEY, "/r");
        // The action code keeps its earlier value, $$melvaro123$$, though the clipboard is still
        // overwritten.
        setClipboard("$$melvaro456$$");
        activity.onWindowFocusChanged(true);
        assertEquals("$$melvaro123$$", SPUtils.getString(Constant.MIAO_ACTIONS_CODE_SP_KEY, ""));
        assertEquals(" ", clipboard());
    }

    @Test
    public void focusTracksTheDownloadSourceOnlyForANewUser() {
        // The launch's own first focus already marked the user as known; a fresh install is new.
        SPUtils.putBoolean(Constant.MIAO_NEW_USER_SP_KEY, true);
        setClipboard("$$melvaro_dlfrom_abc$$");
        activity.onWindowFocusChanged(true);
        // For a new user the dlfrom code sends a hit whose page is the text after dlfrom_, abc
        // here, with event id 19999. It then clears the new-user flag.
        assertEquals("19999", lastHit("abc").get("_field_event_id"));
        assertFalse(SPUtils.getBoolean(Constant.MIAO_NEW_USER_SP_KEY, true));

        // The flag is now false, so def sends no hit, yet the clipboard is still overwritten.
        setClipboard("$$melvaro_dlfrom_def$$");
        activity.onWindowFocusChanged(true);
        assertTrue(hits("def").isEmpty());
        assertEquals(" ", clipboard());
    }

    @Test
    public void resumeReappliesTheStoredLoginCookie() {
        SPUtils.putString(Constant.MIAO_USER_LOGIN_TOKEN_KEY, "resumed");
        // Pausing and resuming makes the activity write the stored token back into the web cookie.
        controller.pause().resume();
        assertTrue(cookie(), cookie().contains("MELVARO_TOKEN=resumed"));
    }
}
