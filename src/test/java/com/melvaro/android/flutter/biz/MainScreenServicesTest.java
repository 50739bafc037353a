/*
 * Checks the main activity's pay, share, sign-in, login status, H5 and upload channels by
 * injecting calls through the engine's Dart executor and reading the reply's value, error code or
 * message. With no third-party app installed under Robolectric, the SDK-backed paths answer their
 * refusal codes. The tests check these codes and whatever state the helper or register records
 * along the way. Image-based calls read PNG files that cacheImage writes into the activity's cache
 * directory. One test also reads the merged manifest to check the declared permissions and package
 * queries.
 */
package com.melvaro.android.flutter.biz;

import static com.melvaro.android.flutter.biz.DartReply.args;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.melvaro.android.flutter.biz.mm.WeiXinSDKHelper;
import com.taobao.agoo.TaobaoRegister;
import com.youku.eldedex.LaterStartTest;
import com.youku.eldedex.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * The main screen's service channels (pay, share, sign-in, H5, upload) answer the Dart side through
 * the stand-ins of the SDKs they use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class MainScreenServicesTest {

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

    /**
     * Writes a 40 by 20 ARGB PNG into the cache directory under the given name and returns the
     * file; an existing file of that name is overwritten.
     */
    private File cacheImage(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void alipayAnswersAnUnpaidOrderAsFailed() throws Exception {
        // An order the pay SDK does not complete comes back as error failed, with the SDK's
        // result, including resultStatus={4000}, in the message. A missing payChannelResp gives
        // the message params wrong.
        DartReply unpaid = call("com.melvaro.flutter/pay", "alipay", args("payChannelResp", "order=1"));
        assertEquals("failed", unpaid.error);
        assertTrue(unpaid.message, unpaid.message.contains("resultStatus={4000}"));

        DartReply empty = call("com.melvaro.flutter/pay", "alipay", args());
        assertEquals("failed", empty.error);
        assertEquals("params wrong", empty.message);
    }

    @Test
    public void manifestDeclaresTheRuntimePermissionsAndTheAppsTheChannelsLookFor() throws Exception {
        // The requested permissions must include vibrate, reading media images and writing
        // external storage.
        assertTrue(Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(Arrays.asList(Manifest.permission.VIBRATE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        Properties config = new Properties();
        // The merged manifest's path comes from the test config properties on the classpath. The
        // regex needs the queries block to hold exactly these two package entries, in this order,
        // separated only by whitespace.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        String manifest = new String(Files.readAllBytes(Paths.get(config.getProperty("android_merged_manifest"))), "UTF-8");
        assertTrue(manifest.matches("(?s).*<queries>\\s*<package android:name=\"com.tencent.mm\" />"
                + "\\s*<package android:name=\"com.eg.android.AlipayGphone\" />\\s*</queries>.*"));
    }

    @Test
    public void wxPayHandsTheOrderToWeChatAndAnswersWhetherItWasTaken() throws Exception {
        // The scene is reset first, so the check below shows that this call set it to WXPay.
        WeiXinSDKHelper.getInstance().shareScene = null;
        // The order map is passed as payChannelResp; only appId and prepayId are filled.
        HashMap<String, String> order = new HashMap<>();
        order.put("appId", "wx1");
        order.put("prepayId", "p1");
        // WeChat is not installed here, so the SDK refuses the request.
        assertEquals(false, call("com.melvaro.flutter/pay", "wxPay", args("payChannelResp", order)).value);
        assertEquals("WXPay", WeiXinSDKHelper.getInstance().shareScene);
    }

    @Test
    public void alipayLoginRefusedByTheAuthSdkAnswersFailed() throws Exception {
        assertEquals("failed", call("com.melvaro.flutter/share", "login",
                args("loginType", "alipay", "loginArgs", "auth=1")).error);
    }

    @Test
    public void weChatSharesLoadTheImageAndAnswerTheSendCode() throws Exception {
        // The image is a real PNG, so the share gets past loading to the send step.
        String image = cacheImage("share.png").getPath();
        // The image loads and the request is built, but WeChat (not installed) refuses it: -1.
        assertEquals(-1, call("com.melvaro.flutter/share", "share", args("shareType", "WXChat",
                "shareImage", image, "shareTitle", "t", "jumpUrl", "https://m.example/a")).value);
        assertEquals("WXChat", WeiXinSDKHelper.getInstance().shareScene);
        // A timeline share needs only the type and the image.
        assertEquals(-1, call("com.melvaro.flutter/share", "share", args("shareType", "WXTimeline",
                "shareImage", image)).value);
        assertEquals("WXTimeline", WeiXinSDKHelper.getInstance().shareScene);

        // An image that cannot be loaded ends the share with -2.
        assertEquals(-2, call("com.melvaro.flutter/share", "share", args("shareType", "WXTimeline",
                "shareImage", new File(activity.getCacheDir(), "missing.png").getPath())).value);
        // A share type with no branch is answered too.
        assertTrue(call("com.melvaro.flutter/share", "share", args("shareType", "QQ")).notImplemented);
    }

    @Test
    public void oneTapSignInRefusedAnswersFailedWithTheSdkReason() throws Exception {
        // Each refusal is error failed with the SDK's result code in the message: 600024 for the
        // masked phone and 600011 for the token.
        DartReply phone = call("com.melvaro.flutter/authlogin", "getLoginMaskPhone", null);
        assertEquals("failed", phone.error);
        assertTrue(phone.message, phone.message.contains("600024"));
        DartReply token = call("com.melvaro.flutter/authlogin", "getLoginToken", null);
        assertEquals("failed", token.error);
        assertTrue(token.message, token.message.contains("600011"));
    }

    @Test
    public void loginStatusSetsAndRemovesThePushAlias() throws Exception {
        // The register's call log is cleared so the order check counts only this test's calls.
        TaobaoRegister.calls.clear();
        assertEquals("success", call("com.melvaro.flutter/authlogin", "loginStatusChanged",
                args("isLogin", true, "uid", "u42")).value);
        assertEquals("u42", SPUtils.getString("login_uid_sp", ""));
        assertEquals("success", call("com.melvaro.flutter/authlogin", "loginStatusChanged",
                args("isLogin", false)).value);
        assertEquals("", SPUtils.getString("login_uid_sp", ""));
        // Logging in sets the alias to the uid and stores it under login_uid_sp; logging out
        // removes the alias and stores the empty string.
        assertEquals(Arrays.asList("setAlias:u42", "removeAlias"), TaobaoRegister.calls);
    }

    @Test
    public void loginStatusWithoutABooleanIsRefused() throws Exception {
        TaobaoRegister.calls.clear();
        // isLogin given as the string true is not a boolean and is refused, as are arguments that
        // are not a map; neither call reaches the register.
        assertEquals("failed", call("com.melvaro.flutter/authlogin", "loginStatusChanged",
                args("isLogin", "true", "uid", "u42")).error);
        assertEquals("failed", call("com.melvaro.flutter/authlogin", "loginStatusChanged", "u42").error);
        assertTrue(TaobaoRegister.calls.isEmpty());
    }

    @Test
    public void openH5StartsTheWebViewScreenWithTheUrl() throws Exception {
        assertEquals(true, call("com.melvaro.flutter/h5launcher", "openH5", args("url", "https://m.example/h5")).value);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.youku.ui.activity.WebViewActivity", next.getComponent().getClassName());
        // The url travels in the url extra of the web view screen's intent.
        assertEquals("https://m.example/h5", next.getStringExtra("url"));

        // An empty url answers false and starts nothing.
        assertEquals(false, call("com.melvaro.flutter/h5launcher", "openH5", args("url", "")).value);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uploadImagesAnswersTheUrlOfEachPath() throws Exception {
        File image = cacheImage("upload.png");
        String missing = new File(activity.getCacheDir(), "missing.png").getPath();
        // Three paths are sent: a real image, an empty string and a missing file. The empty path
        // is skipped, so results holds two entries, and the missing file maps to null.
        DartReply reply = call("com.youku.flutter/upload", "uploadImages",
                args("ossPath", "feedback", "paths", Arrays.asList(image.getPath(), "", missing)));
        Map<?, ?> results = (Map<?, ?>) ((Map<?, ?>) reply.value).get("results");
        assertEquals(2, results.size());
        // The real image's URL must serve exactly the bytes of the local file.
        try (InputStream uploaded = new URL((String) results.get(image.getPath())).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), uploaded.readAllBytes());
        }
        assertTrue(results.containsKey(missing));
        assertNull(results.get(missing));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does, so an undecodable file gives no bitmap
    public void uploadImagesSendsALargeUndecodableFileAsItIs() throws Exception {
        // 21 MiB of zero bytes, which the native decoder cannot turn into a bitmap; the upload
        // still gives the file a URL.
        File large = new File(activity.getCacheDir(), "large.jpg");
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            file.setLength(21L * 1024 * 1024);
        }
        DartReply reply = call("com.youku.flutter/upload", "uploadImages", args("paths", Arrays.asList(large.getPath())));
        assertNotNull(((Map<?, ?>) ((Map<?, ?>) reply.value).get("results")).get(large.getPath()));
    }

    @Test
    public void uploadImagesWithoutPathsIsRefused() throws Exception {
        // A missing paths key, a string instead of a map, and a non-string path are all refused
        // with failed.
        assertEquals("failed", call("com.youku.flutter/upload", "uploadImages", args("ossPath", "feedback")).error);
        assertEquals("failed", call("com.youku.flutter/upload", "uploadImages", "paths").error);
        assertEquals("failed", call("com.youku.flutter/upload", "uploadImages",
                args("paths", Arrays.asList(1))).error);
        // Only empty paths: nothing to upload, and an empty result at once.
        assertEquals(Collections.singletonMap("results", Collections.emptyMap()), call("com.youku.flutter/upload", "uploadImages",
                args("paths", Arrays.asList(""), "ossPath", "feedback")).value);
    }
}
