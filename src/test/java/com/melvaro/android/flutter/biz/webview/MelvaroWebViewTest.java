/*
 * Drives a web platform view the way Dart would, under Robolectric. Each test builds the main
 * activity, creates view 7 from the registered factory, then sends calls on the view's channel
 * through the DartExecutor. It checks both the reply and what the web view's Robolectric shadow
 * recorded. Traffic from the page to Dart is simulated by dispatching bridge URLs into the view's
 * web view, then reading the last message the executor recorded as sent. The activity, executor
 * and view are rebuilt before every test, while the class rule's page server is shared by all of
 * them.
 */
package com.melvaro.android.flutter.biz.webview;

import static com.melvaro.android.flutter.biz.DartReply.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Base64;

import com.melvaro.android.flutter.biz.DartReply;
import com.melvaro.android.flutter.biz.MelvaroFlutterActivity;
import com.youku.eldedex.LaterStartTest;
import com.youku.interaction.PageServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import kotlin.jvm.internal.Ref;

/**
 * The web platform view "plugins/MelvaroWebView" made by the main screen's factory: Dart drives it on its
 * platform_view channel, and page actions Dart registered reach Dart with the page's URL as the method name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class MelvaroWebViewTest {
    /**
     * One server for the whole class, built with a single HTML body; the tests only append /first
     * and /second to its base.
     */
    @ClassRule
    public static final PageServer pages = new PageServer("<html><body>web view page</body></html>");

    private MelvaroFlutterActivity activity;
    private DartExecutor dart;
    private MelvaroWebView view;
    /**
     * Its trailing 7 matches the view id that create() passes to the factory.
     */
    private static final String CHANNEL = "com.youku.flutter/platform_view7";

    @Before
    public void create() {
        // setup() takes the activity through create, start and resume, so the Flutter engine and
        // its platform-view registry exist before the factory is looked up.
        activity = Robolectric.buildActivity(MelvaroFlutterActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // The factory is asked directly for view 7 with /first as the starting URL, which
        // dartLoadsPagesIntoTheView expects as the first load; the cast holds only if the factory
        // returns a MelvaroWebView.
        view = (MelvaroWebView) activity.getFlutterEngine().getPlatformViewsController().getRegistry()
                .getFactory("plugins/MelvaroWebView").create(activity, 7, args("viewType", "MelvaroWebView", "url", pages.base + "/first"));
    }

    private static String pngBase64() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4x4 ARGB bitmap compressed to PNG gives a small valid image. NO_WRAP keeps the
        // Base64 on one line, so it can be put into a JSON string and a data URL unchanged.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The last call the view sent towards Dart. */
    private MethodCall lastToDart() {
        List<DartExecutor.SentMessage> sent = dart.getSentMessages();
        // Returns null when nothing was sent, so callers that read its fields rely on the page
        // call having reached Dart.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getMethodCall();
    }

    private void pageCalls(String action, String params) {
        // Hands the bridge a URL in the form a page would send: the fixed MyJSBridge:3 prefix, the
        // action as the path and the URL-encoded params as the query. callMethod must accept it,
        // so a rejected URL fails here rather than at a later assertion.
        assertTrue(WVJsBridge.d().callMethod((IWVWebView) view.getWebView(),
                "hybrid://MyJSBridge:3/" + action + "?" + Uri.encode(params)));
    }

    @Test
    public void dartLoadsPagesIntoTheView() throws Exception {
        // The factory's starting URL is already loaded at creation, before any channel call.
        assertEquals(pages.base + "/first", shadowOf(view.getWebView()).getLastLoadedUrl());
        assertEquals(true, DartReply.call(dart, CHANNEL, "loadUrl", args("url", pages.base + "/second")).value);
        assertEquals(pages.base + "/second", shadowOf(view.getWebView()).getLastLoadedUrl());
        // Without a url argument loadUrl replies false rather than an error, while an unknown
        // method gets the channel's not-implemented reply.
        assertEquals(false, DartReply.call(dart, CHANNEL, "loadUrl", args()).value);
        assertTrue(DartReply.call(dart, CHANNEL, "nothing", args()).notImplemented);
    }

    @Test
    public void registeredPageActionsAreForwardedToDart() throws Exception {
        // The bare name share is enough to register it, and the forwarded action comes back
        // prefixed with MyJSBridge; the snapshot test registers the prefixed form instead.
        assertEquals(true, DartReply.call(dart, CHANNEL, "registerJsCallback", args("actions", Arrays.asList("share"))).value);
        pageCalls("share", "{\"title\":\"t\"}");
        MethodCall forwarded = lastToDart();
        // The method is the page's URL, /first here since nothing else was loaded, and the params
        // string reaches Dart as the page sent it.
        assertEquals(pages.base + "/first", forwarded.method);
        Map<?, ?> arguments = (Map<?, ?>) forwarded.arguments;
        assertEquals("MyJSBridge.share", arguments.get("action"));
        assertEquals("{\"title\":\"t\"}", arguments.get("params"));

        // A page action that was never registered sends nothing, which shows as an unchanged
        // message count.
        int before = dart.getSentMessages().size();
        pageCalls("other", "{}");
        assertEquals(before, dart.getSentMessages().size());
    }

    @Test
    public void snapshotActionsHandDartASavedFile() throws Exception {
        DartReply.call(dart, CHANNEL, "registerJsCallback", args("actions", Arrays.asList("MyJSBridge.downloadSnapshot")));
        // The image goes in as a PNG data URL, and the params Dart receives must carry an
        // imagePath naming an existing file.
        pageCalls("downloadSnapshot", "{\"imgBase64\":\"data:image/png;base64," + pngBase64() + "\"}");
        String params = (String) ((Map<?, ?>) lastToDart().arguments).get("params");
        String path = new org.json.JSONObject(params).getString("imagePath");
        assertTrue(new File(path).isFile());
    }

    @Test
    public void base64ImagesAreSavedAsFiles() throws Exception {
        // A plain Base64 string without the data-URL prefix is also accepted, and the reply value
        // is the path of a non-empty file.
        String path = (String) DartReply.call(dart, CHANNEL, "transBase64ToImg", args("imgBase64", pngBase64())).value;
        assertTrue(new File(path).length() > 0);
        // Text that does not decode as Base64 is answered with the error code -1 instead of a
        // path.
        assertEquals("-1", DartReply.call(dart, CHANNEL, "transBase64ToImg", args("imgBase64", "=x=")).error);
    }

    @Test
    public void jsMethodsRunInThePage() throws Exception {
        DartReply reply = new DartReply();
        // Only the script text is checked here, so the reply goes unread; the shadow shows the
        // call built as jsMethod(params).
        dart.invokeFromDart(CHANNEL, "doJsMethod", args("jsMethod", "window.getTitle", "params", "1"), reply);
        assertEquals("window.getTitle(1)", shadowOf(view.getWebView()).getLastEvaluatedJavascript());
        // With neither jsMethod nor params, the reply is the error code -1.
        assertEquals("-1", DartReply.call(dart, CHANNEL, "doJsMethod", args()).error);
    }

    @Test
    public void screenshotsAskThePageForItsHeightAndNeedASizedView() throws Exception {
        DartReply reply = new DartReply();
        dart.invokeFromDart(CHANNEL, "captureScreenshot", args(), reply);
        assertEquals("document.body.scrollHeight", shadowOf(view.getWebView()).getLastEvaluatedJavascript());
        // The height result is delivered by hand, as a JSON-quoted string, through a
        // ContentHeightCallback sharing the same reply. The view has no size under Robolectric, so
        // the capture ends with -1 and no value.
        new ContentHeightCallback(new Ref.IntRef(), view, new MethodCall("captureScreenshot", null), reply).onReceiveValue("\"300\"");
        assertEquals("-1", reply.error);
        assertFalse(reply.value != null);
    }
}
