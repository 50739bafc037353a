/*
 * Robolectric tests that build each web container from the intent a caller would send. They then
 * check the shadow WebView's last loaded URL, the intents started next, the clipboard, cookies and
 * the analytics the containers record. The tests also call the WebViewUtils helpers directly with
 * fixed URLs and compare their results. Every page URL is built from the class rule's base
 * address, so no request leaves the loopback server. The analytics tracker's sent hits are shared
 * across the process, so pageCreateSent looks for a matching hit rather than counting hits.
 */
package com.youku.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfigImpl;
import com.ut.mini.UTAnalytics;
import com.youku.eldedex.LaterStartTest;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.ui.activity.ActionMenu;
import com.youku.ui.activity.WVWebViewActivity;
import com.youku.ui.activity.WebViewActivity;
import com.youku.ui.fragment.UCWebViewFragment;
import com.youku.ui.fragment.WebViewFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;


/**
 * The H5 containers: WebViewActivity (system WebView) and WVWebViewActivity (UC core) as their callers start
 * them, their menu, upload chooser and full-screen video, the web fragments, and the WebViewUtils rules.
 * Pages come from a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class H5ContainerTest {
    /**
     * A class rule, so one server serves every test in this class. Tests only build URLs from
     * pages.base.
     */
    @ClassRule
    public static final PageServer pages = new PageServer("<html><head><title>H5 page</title></head><body>page</body></html>");

    /**
     * setup() drives create, start, resume and visible, so the first URL has been handed to the
     * WebView by the time get() returns.
     */
    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Whether the page-creation hit for url has been sent. */
    private static boolean pageCreateSent(String url) {
        // Iterates over a copy of sentHits, so the loop reads a fixed snapshot. A match needs both
        // the pagecreate arg1 and exactly the same URL.
        for (Map<String, String> hit : new ArrayList<>(UTAnalytics.getInstance().getDefaultTracker().sentHits)) {
            if ("pagecreate".equals(hit.get("_field_arg1")) && url.equals(hit.get("url"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void webViewActivityLoadsTheUrlExtraUnderItsTitle() {
        // The url extra must be loaded and the title extra shown. The page-creation hit shows that
        // the container reported that exact URL.
        WebViewActivity activity = open(new Intent().putExtra("url", pages.base + "/a.html").putExtra("title", "Help"));
        assertEquals(pages.base + "/a.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Help", activity.titleView.getText().toString());
        assertFalse(activity.isFinishing());
        assertTrue(pageCreateSent(pages.base + "/a.html"));
    }

    @Test
    public void dataIsTakenFromHttpOrTheShortVideoSchemeWithinTheDomainList() {
        // An http URL passed to Nav(...).d must return true. The intent it leaves behind, when fed
        // to a new WebViewActivity, loads the same URL.
        assertTrue(new Nav(RuntimeEnvironment.getApplication()).d(pages.base + "/b.html"));
        WebViewActivity http = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(pages.base + "/b.html", shadowOf(http.webView).getLastLoadedUrl());

        // The url query parameter arrives Uri.encode'd and must come back decoded in activity.url,
        // with source taken from its own parameter and fromScheme set.
        WebViewActivity inList = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ykshortvideo://open?url=" + Uri.encode("https://m.youku.com/act?id=1") + "&source=push")));
        assertEquals("https://m.youku.com/act?id=1", inList.url);
        assertEquals("push", inList.source);
        assertTrue(inList.fromScheme);

        // Each of these must make the container finish: a short-video URL whose target domain is
        // not accepted, a scheme other than http or the short-video one, and an intent with
        // neither data nor a url extra.
        assertTrue(open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ykshortvideo://open?url=" + Uri.encode("https://m.evil.example/x")))).isFinishing());
        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://host/x"))).isFinishing());
        assertTrue(open(new Intent()).isFinishing());
    }

    @Test
    public void ucWebPagesAreHandedToWVWebViewActivity() {
        // A URL carrying isUCWeb=1 is not loaded here. The activity finishes and forwards the same
        // URL, as intent data, to WVWebViewActivity.
        WebViewActivity activity = open(new Intent().putExtra("url", pages.base + "/uc.html?isUCWeb=1"));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WVWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pages.base + "/uc.html?isUCWeb=1", next.getDataString());

        WVWebViewActivity uc = Robolectric.buildActivity(WVWebViewActivity.class, next).setup().get();
        assertFalse(uc.isFinishing());
        // The other container's loaded URL is read from the shadow of the view returned by
        // getCoreView().
        assertEquals(pages.base + "/uc.html?isUCWeb=1", shadowOf(uc.webView.getCoreView()).getLastLoadedUrl());
        assertTrue(pageCreateSent(pages.base + "/uc.html?isUCWeb=1"));

        // Called with an application context and a null third argument. The started intent is
        // therefore read from the application's shadow, and it must also target WVWebViewActivity.
        Context app = activity.getApplicationContext();
        WebViewUtils.openWebViewActivity(app, pages.base + "/direct", null);
        Intent direct = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WVWebViewActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals(pages.base + "/direct", direct.getDataString());
    }

    @Test
    public void moreMenuCopiesOpensInBrowserAndFollowsThePageSwitches() {
        WebViewActivity activity = open(new Intent().putExtra("url", pages.base + "/menu.html"));
        // Gives the WebView a current history entry, so getUrl() below has a URL for the copy and
        // open-in-browser items.
        shadowOf(activity.webView).pushEntryToHistory(pages.base + "/menu.html");
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(ActionMenu.more.id)));
        List<Integer> ids = new ArrayList<>();
        for (ActionMenu m : activity.moreMenuDialog.menuList) {
            ids.add(m.id);
        }
        // The positions clicked below follow this order: id 1016 is at index 2 and id 1013 is at
        // index 3.
        assertEquals(java.util.Arrays.asList(1015, 1012, 1016, 1013), ids);

        // Takes the first child of the dialog's content view as the list. Each performItemClick
        // passes a position and id that match the order asserted above.
        ListView list = (ListView) ((ViewGroup) activity.moreMenuDialog.findViewById(android.R.id.content)).getChildAt(0);
        String shown = activity.webView.getUrl();
        list.performItemClick(null, 2, 1016);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal getUrl() as read before the click. The browser intent must
        // carry that same URL as ACTION_VIEW data.
        assertEquals(shown, clip.getText().toString());
        list.performItemClick(null, 3, 1013);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(shown, browser.getDataString());

        // Only the number of remaining items is checked, not which items these three flags keep.
        activity.setMoreMenu(false, false, true);
        assertEquals(2, activity.moreMenuDialog.menuList.size());
    }

    /** What a page's file input asks for: one accepted type, with or without capture. */
    private static WebChromeClient.FileChooserParams chooserParams(String type, boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{type}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            // Only the accept type and the capture flag vary between calls. The title and filename
            // hint are null, and the mode is always MODE_OPEN.
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }

    @Test
    public void uploadChooserHandsThePickedFileToThePage() {
        WebViewActivity activity = open(new Intent().putExtra("url", pages.base + "/upload.html"));
        final List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(value);
            }
        };
        // onShowFileChooser must return true and start a chooser for result. The result is
        // replayed with the request code it was started with, so the callback gets exactly one
        // array whose first Uri is the picked file.
        assertTrue(activity.chromeClient.onShowFileChooser(activity.webView, callback, chooserParams("application/pdf", false)));
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://docs/1");
        activity.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, picked.size());
        assertEquals(file, picked.get(0)[0]);

        // an image input with capture opens the camera
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        assertTrue(activity.chromeClient.onShowFileChooser(activity.webView, callback, chooserParams("image/*", true)));
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void fullscreenVideoShowsInItsContainerUntilBack() {
        WebViewActivity activity = open(new Intent().putExtra("url", pages.base + "/video.html"));
        View video = new View(activity);
        final boolean[] hidden = {false};
        // Showing the custom view must put the video into fullscreenContainer and make the
        // container visible.
        activity.chromeClient.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        assertEquals(View.VISIBLE, activity.fullscreenContainer.getVisibility());
        assertSame(activity.fullscreenContainer, video.getParent());
        // Back must call the callback's onCustomViewHidden and hide the container. The press is
        // used up by leaving full screen, so the activity does not finish.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, activity.fullscreenContainer.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fragmentsLoadTheirUrlArgument() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment web = new WebViewFragment();
        UCWebViewFragment uc = new UCWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", pages.base + "/frag.html");
        web.setArguments(args);
        // Each fragment gets its own copy of the arguments.
        uc.setArguments((Bundle) args.clone());
        // Both fragments are added to the host's content view and committed synchronously. idle()
        // then runs any loads they queued on the main looper.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, web).add(android.R.id.content, uc).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // WebViewFragment's WebView is reached through its wrapper, and UCWebViewFragment's
        // through getCurWebView().getCoreView(). Both must have loaded the url argument.
        assertEquals(pages.base + "/frag.html", shadowOf(web.getWrapper().getWebView()).getLastLoadedUrl());
        assertEquals(pages.base + "/frag.html", shadowOf(uc.getCurWebView().getCoreView()).getLastLoadedUrl());
        // a page's full-screen video is shown in the player container
        View video = new View(host), ucVideo = new View(host);
        // The chrome clients are the ones the fragments set on their WebViews, taken from the
        // shadows. The empty hide callbacks are never called in this test.
        shadowOf(web.getWrapper().getWebView()).getWebChromeClient().onShowCustomView(video, () -> { });
        shadowOf(uc.getCurWebView().getCoreView()).getWebChromeClient().onShowCustomView(ucVideo, () -> { });
        // Only checks that each video got a parent, not which container it is.
        assertNotNull(video.getParent());
        assertNotNull(ucVideo.getParent());
    }

    @Test
    public void openBySchemeFollowsTheOrangeSchemeLists() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With only weixin white-listed, openByScheme for an alipays URL still returns true yet
        // starts no activity.
        OrangeConfigImpl.k.setConfigs("webview_config", Collections.singletonMap("schemeWhiteList", "[\"weixin\"]"));
        assertTrue(WebViewUtils.openByScheme(activity, "alipays://pay", "ref", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        java.util.Map<String, String> lists = new java.util.HashMap<>();
        lists.put("schemeWhiteList", "[]");
        lists.put("schemeBlackList", "[\"alipays\"]");
        // Now alipays is black-listed and the white list is empty. The alipays call again returns
        // true and starts nothing, a scheme on neither list returns true, and an empty URL returns
        // false.
        OrangeConfigImpl.k.setConfigs("webview_config", lists);
        assertTrue(WebViewUtils.openByScheme(activity, "alipays://pay", "ref", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(WebViewUtils.openByScheme(activity, "tenvideo2://x", "ref", null));
        assertFalse(WebViewUtils.openByScheme(activity, "", "ref", null));
    }

    @Test
    public void urlRulesAppendParamsAndMatchDomains() {
        // The parameter goes before the fragment: p?a=1#top becomes p?a=1&spm=x#top. A URL without
        // a query gets "?spm=x", and an empty parameter leaves the URL as it was.
        assertEquals("https://m.youku.com/p?a=1&spm=x#top", WebViewUtils.appendQueryParam("https://m.youku.com/p?a=1#top", "spm=x"));
        assertEquals("https://m.youku.com/p?spm=x", WebViewUtils.appendQueryParam("https://m.youku.com/p", "spm=x"));
        assertEquals("https://m.youku.com/p", WebViewUtils.appendQueryParam("https://m.youku.com/p", ""));
        // Matching respects label boundaries. A subdomain and the bare domain pass, a host that
        // only ends in the same letters fails, and a host that merely begins with a listed domain
        // fails.
        assertTrue(WebViewUtils.isTrustedDomain("https://h5.m.taobao.com/x"));
        assertTrue(WebViewUtils.isTrustedDomain("https://youku.com"));
        assertFalse(WebViewUtils.isTrustedDomain("https://notyouku.com/x"));
        assertFalse(WebViewUtils.isTrustedDomain("https://youku.com.evil.example/x"));
        // Only the narrower domain set passes isYoukuDomain; a host accepted by isTrustedDomain
        // can still fail here.
        assertTrue(WebViewUtils.isYoukuDomain("https://v.youku.com/x"));
        assertFalse(WebViewUtils.isYoukuDomain("https://taobao.com/x"));
    }

    @Test
    public void cookiesAreSyncedForTheWholeDomain() {
        Context context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        java.util.Map<String, String> cookies = new java.util.LinkedHashMap<>();
        cookies.put("sid", "abc");
        // The name-value map is written as cookies for the page URL. CookieManager must then
        // return sid=abc for that same URL.
        WebViewUtils.syncCookies(context, "https://h5.m.youku.com/page", cookies);
        assertTrue(CookieManager.getInstance().getCookie("https://h5.m.youku.com/page").contains("sid=abc"));
    }

    @Test
    public void speedAndTypeReportsEachRegisterTheirSchema() {
        // Each report must leave a schema that AppMonitor.getSchema returns for its module and
        // point names. The numeric timings passed in are not checked.
        WebViewUtils.reportWebViewType("https://m.youku.com/x", "C", "P", "F");
        WebViewUtils.reportWebSpeed("https://m.youku.com/x", "C", "F", "cold", 0, 1, 2, 3);
        assertNotNull(AppMonitor.getSchema("WebView_SDK", "WebViewType"));
        assertNotNull(AppMonitor.getSchema("WebViewUI", "webSpeed"));
    }
}
