/*
 * Checks that launching the main activity registers all its method channels and its platform view
 * factory on the engine. It then sends calls through the executor, the way Dart does, to the
 * native launcher, business info, orange config and high-available channels, and to unknown
 * methods. Each test builds and sets up a fresh activity first, and reads the reply as a value, an
 * error code or not-implemented.
 */
package com.melvaro.android.flutter.biz;

import static com.melvaro.android.flutter.biz.DartReply.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.eldedex.android.flutter.EldeDexFlutterActivity;
import com.taobao.highavailable.HighAvailablePlugin;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.eldedex.LaterStartTest;
import com.youku.eldedex.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * The main screen: its engine gets every channel and platform view, and each channel answers a
 * call sent the way the Dart side sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class MainScreenTest {

    private MelvaroFlutterActivity activity;
    private DartExecutor dart;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    private DartReply call(String channel, String method, Object args) throws InterruptedException {
        return DartReply.call(dart, channel, method, args);
    }

    @Test
    public void everyChannelAndPlatformViewIsRegistered() {
        // Each name must have a handler on the executor; the assertion message names the first
        // channel that lacks one.
        for (String name : new String[]{"com.melvaro.flutter/nativelauncher", "com.youku.flutter/clipImage",
                "com.youku.flutter/analytics", "com.youku.flutter/mtop", "com.youku.flutter/upload",
                "com.melvaro.flutter/pay", "com.melvaro.flutter/deviceinfo", "com.melvaro.flutter/notification",
                "com.melvaro.flutter/pushalias", "com.melvaro.flutter/h5launcher", "com.melvaro.flutter/permisson",
                "com.melvaro.flutter/authlogin", "com.melvaro.flutter/alarm", "com.melvaro.flutter/businessInfo",
                "com.melvaro.flutter/share", "com.youku.flutter/user", "com.youku.flutter/orange",
                "com.melvaro.flutter/vision_process", "com.melvaro.flutter/imagepick", "high_available"}) {
            assertTrue(name, dart.hasHandler(name));
        }
        // The platform view factory is looked up by its view type.
        assertNotNull(activity.getFlutterEngine().getPlatformViewsController().getRegistry().getFactory("plugins/MYPlatform"));
    }

    @Test
    public void nativeLauncherOpensTheSchema() throws Exception {
        // Makes Robolectric refuse to start an activity that no manifest entry resolves, so the
        // routeToSchema call fails if the schema matches nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        call("com.melvaro.flutter/nativelauncher", "routeToSchema", args("schema", "eldedex://flutter_container"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The view intent for the schema must resolve to EldeDexFlutterActivity.
        assertEquals(EldeDexFlutterActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // Starting that activity with the same intent registers its pageJump channel.
        EldeDexFlutterActivity boost = Robolectric.buildActivity(EldeDexFlutterActivity.class, next).setup().get();
        assertTrue(boost.getFlutterEngine().getDartExecutor().hasHandler("com.eldedex.flutter/pageJump"));
        // Without a schema argument the error code is the method name.
        assertEquals("routeToSchema", call("com.melvaro.flutter/nativelauncher", "routeToSchema", args()).error);
    }

    @Test
    public void businessInfoStoresAndReadsTheSharedCode() throws Exception {
        // The code is stored in preferences under codeKey, and getSharedSecretCode answers it in a
        // one-entry map.
        assertEquals(true, call("com.melvaro.flutter/businessInfo", "setSharedSecretCode",
                args("codeKey", "cache_type_shared_secret_code", "value", "abc")).value);
        assertEquals(Collections.singletonMap("sharedSecretCode", "abc"),
                call("com.melvaro.flutter/businessInfo", "getSharedSecretCode", args()).value);
        call("com.melvaro.flutter/businessInfo", "clearLocalBusinessCache", args("type", "cache_type_shared_secret_code"));
        // The default x shows that the key now holds the empty string rather than being absent.
        assertEquals("", SPUtils.getString("cache_type_shared_secret_code", "x"));
    }

    @Test
    public void orangeAnswersTheStoredValueOrTheDefault() throws Exception {
        // The reply is a two-item list: the value and whether it is the default. Before any
        // config, the default d comes back with true; after setConfigs, the stored v comes back
        // with false.
        assertEquals(Arrays.asList("d", true), call("com.youku.flutter/orange", "getConfig",
                args("groupName", "melvaro_test", "key", "k", "defaultConfig", "d")).value);
        OrangeConfigImpl.k.setConfigs("melvaro_test", Collections.singletonMap("k", "v"));
        assertEquals(Arrays.asList("v", false), call("com.youku.flutter/orange", "getConfig",
                args("groupName", "melvaro_test", "key", "k", "defaultConfig", "d")).value);
        // Missing key and defaultConfig is answered with failed.
        assertEquals("failed", call("com.youku.flutter/orange", "getConfig", args("groupName", "melvaro_test")).error);
    }

    @Test
    public void highAvailableGivesTheStartTimeOnce() throws Exception {
        long start = HighAvailablePlugin.startTime;
        assertTrue(start > 0);
        // The first call answers the start time as a string, and the second call answers -1.
        assertEquals(String.valueOf(start), call("high_available", "getStartTime", null).value);
        assertEquals("-1", call("high_available", "getStartTime", null).value);
    }

    @Test
    public void unknownMethodsAreNotImplemented() throws Exception {
        // Orange answers an unknown method as not implemented, while businessInfo answers it with
        // a null value.
        assertTrue(call("com.youku.flutter/orange", "nope", null).notImplemented);
        assertFalse(call("com.melvaro.flutter/businessInfo", "nope", null).value != null);
    }
}
