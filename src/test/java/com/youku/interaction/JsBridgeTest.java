/*
 * Robolectric tests that send bridge calls into the page of a freshly opened WebViewActivity, in
 * the hybrid URL form, and parse the script evaluated back. Each test checks the success or
 * failure flag and the JSON payload. It also checks what the call changed on the activity,
 * preferences, logs, uploads, sensors or the step service. call() first plants a marker script,
 * then hands the hybrid URL to the bridge. It then polls the main looper until the last evaluated
 * script differs from the marker, so the page passed in must be one whose shadow records evaluated
 * JavaScript. Tests that read process-wide lists note their size first and look only at entries
 * added by the call.
 */
package com.youku.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.WVWebView;

import androidx.fragment.app.FragmentActivity;

import com.taobao.tao.log.TLog;
import com.taobao.tlog.adapter.TLogFileUploader;
import com.youku.eldedex.LaterStartTest;
import com.youku.pedometer.database.StepDbUtils;
import com.youku.pedometer.pojo.StepData;
import com.youku.pedometer.service.StepService;
import com.youku.ui.activity.WebViewActivity;
import com.youku.ui.fragment.WebViewFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Method;


/**
 * The JS bridges WebViewUtils.initWindVane and the H5 container register, each answering a call made by a
 * page in WebViewActivity (sent the way the WindVane bridge receives it: "hybrid://Plugin:token/action?params").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class JsBridgeTest {
    /**
     * One server for the class. Each test opens bridge.html from it in open().
     */
    @ClassRule
    public static final PageServer pages = new PageServer("<html><head><title>Bridge page</title></head><body></body></html>");

    /**
     * Rebuilt before each test, so a finish, title or share change made in one test does not carry
     * into the next.
     */
    private WebViewActivity activity;
    private WVWebView page;

    /** The page's answer: onSuccess or onFailure, with its JSON. */
    private static final class Answer {
        /**
         * ok is true only when the evaluated script contains the success callback. json is the
         * text between the callback id and the script's closing, parsed.
         */
        boolean ok;
        JSONObject json;
    }

    @Before
    public void open() {
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", pages.base + "/bridge.html")).setup().get();
        page = activity.webView;
    }

    private Answer call(String plugin, String action, String params) throws Exception {
        return call(page, plugin, action, params);
    }

    private Answer call(WVWebView page, String plugin, String action, String params) throws Exception {
        // The marker makes the last evaluated script read "pending" until the bridge answers.
        // Without it, an answer left over from an earlier call would be taken for this one.
        page.evaluateJavascript("pending", null);
        // Builds plugin:7/action?params with the params URI-encoded. The token 7 is what the
        // answer is later cut out by, and callMethod must accept the URL.
        assertTrue(WVJsBridge.d().callMethod(page, "hybrid://" + plugin + ":7/" + action + "?" + Uri.encode(params)));
        // Polls for at most 5 seconds, idling the main looper every 10 ms so answers posted there
        // can run. If time runs out, the assertion below fails with the plugin and action named.
        long end = System.currentTimeMillis() + 5000;
        String script;
        while ("pending".equals(script = shadowOf(page).getLastEvaluatedJavascript()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(plugin + "." + action + " answered", !"pending".equals(script));
        Answer answer = new Answer();
        answer.ok = script.contains("WindVane.onSuccess(");
        // The prefix ("7", is 5 characters long, so the JSON starts 5 past its index and ends
        // before the last );}})(). For example, ...onSuccess("7",{"a":1});}})() yields {"a":1}.
        String json = script.substring(script.indexOf("(\"7\",") + 5, script.lastIndexOf(");}})()"));
        answer.json = new JSONObject(json);
        return answer;
    }

    @Test
    public void everyBridgeIsRegistered() {
        // All twelve plugin names must be registered. StepJSBridge is instead checked as a
        // JavaScript interface added to the page itself.
        for (String name : new String[]{"WVActionJSBridge", "WVLoadBridge", "WVDiagnoseBridge", "DYKBaseJSBridge",
                "DYKStorageJSBridge", "DYKPopJSBridge", "WVDevelopTool", "tlogBridge", "YKWebAppInterface", "YKShareExtend",
                "PlaylinkJSBridge", "YKWVStepBridge"}) {
            assertTrue(name, WVPluginManager.isRegistered(name));
        }
        assertNotNull(shadowOf(page).getJavascriptInterface("StepJSBridge"));
    }

    @Test
    public void actionBridgeClosesTheContainer() throws Exception {
        // Params that are not JSON must fail and leave the activity open; a parsed object then
        // closes it.
        assertFalse(call("WVActionJSBridge", "closeActivity", "not json").ok);
        assertFalse(activity.isFinishing());
        assertTrue(call("WVActionJSBridge", "closeActivity", "{\"result\":0}").ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadBridgeOpensTheUrlHereOrInANewContainer() throws Exception {
        // Without shouldOverride, the URL opens in a new WebViewActivity whose device-info bundle
        // carries a header containing platform=10. With shouldOverride true, it loads into this
        // page and nothing is started.
        assertTrue(call("WVLoadBridge", "loadUrl", "{\"url\":\"" + pages.base + "/next\",\"source\":\"hudong\"}").ok);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pages.base + "/next", next.getStringExtra("url"));
        Bundle device = next.getBundleExtra("KEY_EXTRA_SET_DEVICE_INFO");
        assertTrue(device.getString("youku-header").contains("platform=10;"));

        assertTrue(call("WVLoadBridge", "loadUrl", "{\"url\":\"" + pages.base + "/same\",\"shouldOverride\":true}").ok);
        assertEquals(pages.base + "/same", shadowOf(page).getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void diagnoseBridgeUploadsTheFeedbackLog() throws Exception {
        // Upload requests are counted before the call. The new request holds the content with its
        // spaces trimmed, and a feedback type.
        int before = TLogFileUploader.requests.size();
        assertTrue(call("WVDiagnoseBridge", "startDiagnose", "{\"content\":\" video stalls \"}").ok);
        assertEquals(before + 1, TLogFileUploader.requests.size());
        assertEquals("video stalls", TLogFileUploader.requests.get(before).get("content"));
        assertEquals("feedback", TLogFileUploader.requests.get(before).get("type"));
    }

    @Test
    public void baseBridgeAnswersDeviceAndAppInfoAndOpensSchemes() throws Exception {
        // getDeviceInfo must include utdid, and getAppInfo's isLogin must be the string "0" in
        // this run. nativeOpen fails for a URL without a scheme and succeeds for a scheme URL.
        Answer device = call("DYKBaseJSBridge", "getDeviceInfo", "{}");
        assertTrue(device.ok);
        assertTrue(device.json.has("utdid"));
        assertEquals("0", call("DYKBaseJSBridge", "getAppInfo", "{}").json.getString("isLogin"));
        assertFalse(call("DYKBaseJSBridge", "nativeOpen", "{\"url\":\"no-scheme\"}").ok);
        assertTrue(call("DYKBaseJSBridge", "nativeOpen", "{\"url\":\"eldedex://home\"}").ok);
    }

    @Test
    public void storageBridgeKeepsItemsInMemoryOrOnDisk() throws Exception {
        // Without toDisk the item is read back from memory. With toDisk it is written to default
        // preferences under namespace.key, such as ns.d.
        assertTrue(call("DYKStorageJSBridge", "setItem", "{\"namespace\":\"ns\",\"key\":\"k\",\"item\":\"mem\"}").ok);
        assertEquals("mem", call("DYKStorageJSBridge", "getItem", "{\"namespace\":\"ns\",\"key\":\"k\"}").json.getString("item"));
        assertTrue(call("DYKStorageJSBridge", "setItem",
                "{\"namespace\":\"ns\",\"key\":\"d\",\"item\":\"disk\",\"toDisk\":true}").ok);
        assertEquals("disk", PreferenceManager.getDefaultSharedPreferences(activity).getString("ns.d", null));
        // a key saved to disk is read from disk, not from an older copy in memory
        assertTrue(call("DYKStorageJSBridge", "setItem",
                "{\"namespace\":\"ns\",\"key\":\"k\",\"item\":\"kept\",\"toDisk\":true}").ok);
        assertEquals("kept", call("DYKStorageJSBridge", "getItem", "{\"namespace\":\"ns\",\"key\":\"k\"}").json.getString("item"));
        // A call without a namespace must fail.
        assertFalse(call("DYKStorageJSBridge", "setItem", "{\"key\":\"k\",\"item\":\"x\"}").ok);
    }

    @Test
    public void popBridgeTellsAPopFragmentPageItIsOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment pop = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", pages.base + "/pop.html");
        // isDaZuo marks this fragment's page. It is hosted in a plain FragmentActivity, committed
        // synchronously and idled so that its WebView exists before it is cast to WVWebView.
        args.putBoolean("isDaZuo", true);
        pop.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pop).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        WVWebView popPage = (WVWebView) pop.getWrapper().getWebView();

        Answer info = call(popPage, "DYKPopJSBridge", "getPageInfo", "{}");
        assertTrue(info.ok);
        // isPopPage must be true and isActived false for the fragment's page. The activity's own
        // page reports isPopPage false, and non-JSON params fail.
        assertTrue(info.json.getBoolean("isPopPage"));
        assertFalse(info.json.getBoolean("isActived"));
        assertFalse(call(page, "DYKPopJSBridge", "getPageInfo", "{}").json.getBoolean("isPopPage"));
        assertFalse(call(popPage, "DYKPopJSBridge", "getPageInfo", "not json").ok);
    }

    @Test
    public void developToolAndLogBridgesAnswer() throws Exception {
        assertTrue(call("WVDevelopTool", "configCenterData", "{}").ok);
        // Log entries are counted before the call, so only those added by it are searched for the
        // message. A non-JSON param must fail.
        int before = TLog.entries.size();
        assertTrue(call("tlogBridge", "log", "{\"tag\":\"page\",\"msg\":\"hello\",\"level\":\"e\"}").ok);
        assertTrue(TLog.entries.subList(before, TLog.entries.size()).toString().contains("hello"));
        assertFalse(call("tlogBridge", "log", "oops").ok);
    }

    @Test
    public void webAppInterfaceSetsTheTitleBarAndStatusBarColour() throws Exception {
        // A history entry is pushed before setTitleBar. With showShare false, the share item is
        // off while the copy item stays on.
        shadowOf(page).pushEntryToHistory(pages.base + "/bridge.html");
        assertTrue(call("YKWebAppInterface", "setTitleBar", "{\"setText\":\"From page\",\"showShare\":false}").ok);
        assertEquals("From page", activity.titleView.getText().toString());
        assertFalse(activity.showShareMenu);
        assertTrue(activity.showCopyMenu);
        // Color.RED is sent as its int value, -65536, and must come back as the window's status
        // bar colour.
        assertTrue(call("YKWebAppInterface", "setStatusBarColor", "{\"statusBarColor\":" + Color.RED + "}").ok);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void shareAndPlaylinkBridgesHandTheirParamsOn() throws Exception {
        // The share object must be kept on the activity. "[" is not a JSON object, so that call
        // fails.
        assertTrue(call("YKShareExtend", "passShareInfoToNative", "{\"title\":\"Shared\"}").ok);
        assertEquals("Shared", activity.shareInfo.getString("title"));
        assertFalse(call("YKShareExtend", "passShareInfoToNative", "[").ok);

        // Playlink upload needs both name and info; name alone fails.
        assertTrue(call("PlaylinkJSBridge", "playlinkUpload", "{\"name\":\"n\",\"info\":\"i\"}").ok);
        assertFalse(call("PlaylinkJSBridge", "playlinkUpload", "{\"name\":\"n\"}").ok);
    }

    @Test
    public void stepBridgesStartTheCounterWhereTheSensorExists() throws Exception {
        // Before any step-counter sensor exists, the support check fails with code -1. Once one is
        // added, it succeeds and starts StepService.
        Answer none = call("YKWVStepBridge", "isSupportStepCountSensor", "{}");
        assertFalse(none.ok);
        assertEquals(-1, none.json.getInt("code"));

        SensorManager sensors = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        assertTrue(call("YKWVStepBridge", "isSupportStepCountSensor", "{}").ok);
        assertEquals(StepService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // postStepData must fail with msg NOT LOGIN in this run.
        Answer upload = call("YKWVStepBridge", "postStepData", "{}");
        assertFalse(upload.ok);
        assertEquals("NOT LOGIN", upload.json.getString("msg"));

        // The page's StepJSBridge object is called by reflection, with its method found by name on
        // the object's class. The JSON string it returns must hold code 1.
        Object stepJs = shadowOf(page).getJavascriptInterface("StepJSBridge");
        Method support = stepJs.getClass().getMethod("isSupportStepCountSensor");
        assertTrue(((String) support.invoke(stepJs)).contains("\"code\":1"));
    }

    @Test
    public void stepServiceKeepsEachDaysCountAndRollsOverAtTheDateChange() {
        SensorManager sensors = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        String yesterday = StepDbUtils.getYesterday();
        // The day's record, the current date and sensorState 0 are set by hand so the counter
        // starts from yesterday.
        service.stepData = new StepData(yesterday);
        StepService.currentDate = yesterday;
        StepService.sensorState = 0;
        // The first reading, 1000, sets the base, so 1030 counts 1030 - 1000 = 30 steps.
        service.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{1000}).build());
        service.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{1030}).build());
        assertEquals(30, service.stepCount);

        // The date-change broadcast, once the looper idles, must save 30 for yesterday, move
        // currentDate to today and reset the count to 0.
        service.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", StepDbUtils.getStepByDate(service, yesterday));
        assertEquals(StepDbUtils.getToday(), StepService.currentDate);
        assertEquals(0, service.stepCount);
        // The next reading, 1042, counts from the last one before the rollover: 1042 - 1030 = 12
        // is saved for today.
        service.onSensorChanged(SensorEventBuilder.newBuilder(counter, new float[]{1042}).build());
        service.saveStepData();
        assertEquals("12", StepDbUtils.getStepByDate(service, StepDbUtils.getToday()));
    }
}
