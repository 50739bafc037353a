/*
 * Shows a web page in a wrapped web view. onCreate resolves the address from the url extra or from
 * an incoming http, https or ykshortvideo link. It may hand the address to
 * WebViewUtils.openWebViewActivity and close, or else build the toolbar, the pull-to-refresh
 * container, the web and chrome clients and the JS bridges, then load the page. Helper classes in
 * the package keep a reference to this activity and read or write its public fields, so those
 * fields are shared state for timing, the share payload, fullscreen and orientation. Lifecycle
 * callbacks pause and resume the page, time the guidance banner, and after a pause finish the
 * activity if the page body is empty.
 */
package com.youku.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.analytics.utils.UtSdkTools;
import com.youku.interaction.interfaces.IWebViewActivity;
import com.youku.interaction.utils.UploadController;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.pedometer.web.StepJsBridge;
import com.youku.eldedex.PhenixUtil;
import com.youku.shortvideo.common.share.ShareDialog;
import com.youku.web.BrowserUtil;
import com.youku.web.PlaylinkUploadJSBridge;
import com.youku.web.YKShareExtend;
import com.youku.web.YKWebAppInterface;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page bridges drive the toolbar through the overridden setters below (share info, right icon or
 * text, more menu, status bar and action bar), and Handler.Callback serves messageHandler.
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "ClassEscapesDefinedScope", "DeprecatedIsStillUsed"})
public class WebViewActivity extends AppCompatActivity implements IWebViewActivity, StatusBarColorInterface, ActionBarInterface, ShareInfoInterface, Handler.Callback {
    // Set by bcSkipFinish; the next finish call only clears it and returns, so exactly one close
    // request is ignored.
    public boolean skipFinish;

    public String url;//页面URL
    public WebViewWrapper webViewWrapper;//页面
    public CompatSwipeRefreshLayout swipeRefreshLayout;
    // The same view the wrapper returns from getWebView, cast to WVWebView; it stays null if
    // onCreate closes early, which is why every helper checks it.
    public WVWebView webView;//页面
    // Holds the page's fullscreen custom view; onBackPressed treats any child here as fullscreen
    // being active.
    public ViewGroup fullscreenContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;

    // Set to "Y" by the first onPageFinished and reported as loadtype when the user leaves.
    public String loadType = "N";//加载类型
    // Set in onCreate from the page URL's source query parameter.
    public String linkType = "1";//进入类型 1：默认 2：推送 3：其他来源
    public boolean firstPageFinished = true;//当前页是否第一次加载完毕
    // -2 means no reference angle has been read yet; ActivityOrientationListener stores its first
    // reading here.
    public int baseOrientation = -2;
    // The action bar visibility wanted by the page and extras; onCreateOptionsMenu and
    // exitFullscreen apply it again after fullscreen has hidden the bar.
    public boolean showActionBar = true;
    public SimpleMenuDialog moreMenuDialog;
    public TextView titleView;

    public Runnable hideBannerRunnable;//隐藏引导条
    public Handler uiHandler = new Handler();
    // Banner lifetime in seconds, taken from the banner JSON; onResume turns it into a delay (30
    // gives 30000 ms) and onStop cancels the pending hide.
    public int bannerShowSecond = 30;
    public boolean bannerClosed = false;//是否手动关闭

    // Backed by this activity's handleMessage: message 1001 is sent three seconds after onPause to
    // check the page body, and 2001 finishes the activity.
    public Handler messageHandler;
    public OrientationEventListener orientationListener;
    // Exists only when a non-portrait forceOrientation extra was given; it enables
    // orientationListener two seconds after launch.
    public Handler orientationHandler;

    public ImageView rightIconView;
    public TextView rightTextView;

    // Share payload pushed by the page through setShareInfo; while it is null the share menu entry
    // does nothing.
    public JSONObject shareInfo;
    // Gets every onActivityResult before the web view does and is shared with the chrome client.
    public UploadController uploadController;

    //保留来源
    public String source;
    // True when the page came from a ykshortvideo link, whose source query parameter fills source.
    public boolean fromScheme;
    public WebViewWrapper.WebChromeClient chromeClient;

    //UT用到的属性
    public long initTime;//webviewactivity初始化耗时
    public long startLoadTime;//webviewactivity开始加载时间
    public long loadTime;//webviewactivity加载耗时
    public long renderingTime;//网页加载耗时
    public long pageStartTime;//界面开始时间
    // Epoch milliseconds taken early in onCreate; initTime and the first page's finishtime are
    // both measured from it.
    public long createTime;//页面创建时间

    // Filled from the KEY_EXTRA_SET_DEVICE_INFO bundle in onCreate; each value is read with
    // getString, so a value that is not a string becomes null.
    public Map<String, String> deviceInfo = new HashMap<>();

    // These three flags choose the optional more-menu entries, while refresh is always present;
    // setMoreMenu changes them.
    public boolean showShareMenu = true;
    public boolean showCopyMenu = true;
    public boolean showGotoMenu = true;


    @Override
    public void bcSkipFinish() {
        skipFinish = true;
    }

    public boolean needRecord;

    public boolean hideRightMenu;// 是否隐藏右侧菜单栏，通过hideRightMenu=1可以隐藏右侧菜单栏

    // Registered in onCreate and removed in onDestroy with the same key array.
    public OrangeConfigListenerV1 orangeListener;
    public String[] orangeKeys;

    // When false, setTitle ignores every page title and the toolbar keeps the title extra.
    public boolean titleFromSite;

    @Override
    public void finish() {
        // Calls made after the first real finish do nothing, so the cleanup below runs once.
        if (!isFinishing()) {
            if (skipFinish) {
                skipFinish = false;
                return;
            }
            setResult(RESULT_OK);
            super.finish();
            if (webView != null) {
                // Replacing the page with about:blank after finishing stops its scripts and media
                // while the activity is torn down.
                webView.loadUrl("about:blank");
                webView.removeAllViews();
            }
        }
    }


    public final void recordEvent(int isSuccess) {
        if (needRecord && getIntent() != null && getIntent().getExtras() != null) {
            List<String> testUrls = WebViewUtils.testUrls;
        }
    }

    //H5页面打开引导条
    public void showGuidanceBanner() {
        // Does nothing unless the intent carries a GUIDANCE_BANNER JSON string and the wrapper
        // supplies a banner view.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        String bannerJson = getIntent().getExtras().getString("GUIDANCE_BANNER");
        if (TextUtils.isEmpty(bannerJson)) {
            return;
        }

        if (webViewWrapper == null) {
            return;
        }
        final ViewGroup banner = webViewWrapper.getWebBanner();
        if (banner == null) {
            return;
        }

        // Visibility is set before parsing, so on a JSONException the banner stays visible and
        // hideBannerRunnable is never created, which means onResume never hides it.
        banner.setVisibility(View.VISIBLE);

        try {
            JSONObject jo = new JSONObject(bannerJson);
            String buttonText = jo.optString("buttonText");
            String img = jo.optString("img");
            // A missing showSecond falls back to 30 seconds.
            bannerShowSecond = jo.optInt("showSecond", 30);
            String subTitleText = jo.optString("subTitleText");
            final String title = jo.optString("titleText");
            final String urlLocation = jo.optString("urlLocation");
            final String downloadUrlLocation = jo.optString("downloadUrlLocation");

            View closeView = banner.findViewById(R.id.youku_web_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bannerClosed stops onResume from scheduling the hide again.
                    bannerClosed = true;
                    banner.setVisibility(View.GONE);

                    //点击UT
                    UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                    builder.setProperty("_field_page", "page_h5play");
                    builder.setProperty("_field_event_id", "2101");
                    builder.setProperty("_field_arg1", "page_h5play_close");
                    Map<String, String> args = new HashMap<>();
                    args.put("title", title);
                    builder.setProperties(args);
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            });

            Button chooseView = (Button) banner.findViewById(R.id.youku_web_select);
            chooseView.setText(buttonText);

            // onResume posts this runnable and onStop removes it; creating it is what turns on the
            // automatic hide.
            hideBannerRunnable = new Runnable() {
                @Override
                public void run() {
                    banner.setVisibility(View.GONE);
                }
            };

            chooseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newLocation = urlLocation;

                    try {
                        // {url} is replaced with this page's address encoded as UTF-8, so a colon
                        // becomes %3A and a slash %2F; if encoding throws, the template is used
                        // unchanged.
                        newLocation = newLocation.replace("{url}", URLEncoder.encode(url, "UTF-8"));
                    } catch (Exception e) {
                    }

                    WebViewActivity activity = WebViewActivity.this;
                    Nav nav = new Nav(activity);
                    nav.d = true;
                    boolean result = nav.d(newLocation);

                    // When the Nav call returns false, downloadUrlLocation is opened with a
                    // browsable VIEW intent instead.
                    if (!result) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            Uri uri = Uri.parse(downloadUrlLocation);
                            intent.setData(uri);
                            WebViewActivity.this.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }

                    //点击选择UT
                    UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                    builder.setProperty("_field_page", "page_h5play");
                    builder.setProperty("_field_event_id", "2101");
                    builder.setProperty("_field_arg1", "page_h5play_choose");
                    Map<String, String> args = new HashMap<>();
                    args.put("title", title);
                    builder.setProperties(args);
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            });

            ImageView iconView = (ImageView) banner.findViewById(R.id.youku_web_icon);
            String imgUrl = PhenixUtil.getInstance.getFinalImageUrl(img, iconView.getWidth(), iconView.getHeight());

            PhenixCreator creator = Phenix.a().b(imgUrl);
            creator.d(iconView);
            creator.c(iconView);

            TextView tipView = (TextView) banner.findViewById(R.id.youku_web_tip);
            tipView.setText(title);

            TextView subTitleView = (TextView) banner.findViewById(R.id.youku_web_subtip);
            subTitleView.setText(subTitleText);

            //曝光UT
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            // The appear event is sent only when parsing and view setup got this far.
            builder.setProperty("_field_page", "page_h5play");
            builder.setProperty("_field_event_id", "2201");
            builder.setProperty("_field_arg1", "page_h5play_appear");
            Map<String, String> args = new HashMap<>();
            args.put("title", title);
            builder.setProperties(args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showShareDialog() {
        // Needs both the wrapper and the web view, plus a payload from setShareInfo; otherwise the
        // share entry does nothing.
        if (webViewWrapper != null && webView != null) {
            if (shareInfo != null) {
                try {
                    ShareDialog shareDialog = ShareDialog.create(this, shareInfo);
                    shareDialog.show();
                } catch (Throwable e) {
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the upload controller first and then to the web view; neither one
        // is skipped.
        if (uploadController != null) {
            uploadController.onActivityResult(requestCode, resultCode, data);
        }
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen video, then steps back through the web history, and
        // finishes only when webView.back() returns false.
        if (fullscreenContainer != null && fullscreenContainer.getChildCount() > 0) {
            exitFullscreen();
            return;
        }

        if (webView != null && webView.back()) {
            return;
        }
        // The userback event is sent after finish, with usertype back, even when skipFinish made
        // finish return early; the toolbar home path sends the same event with usertype click.
        finish();
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
        builder.setProperty("_field_page", "page_youkuh5");
        builder.setProperty("_field_event_id", "19999");
        builder.setProperty("_field_arg1", "userback");
        Map<String, String> args = new HashMap<>();
        args.put("url", url);
        args.put("usertype", "back");
        args.put("loadtype", loadType);
        args.put("initialtime", String.valueOf(initTime));
        args.put("loadtime", String.valueOf(loadTime));
        args.put("renderingtime", String.valueOf(renderingTime));
        args.put("linktype", linkType);
        builder.setProperties(args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate for the window to use it.
        setTheme(R.style.WebView_Translucent);
        super.onCreate(savedInstanceState);
        // Starts locked to portrait; a forceOrientation extra can change this later in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_web_back);
        }

        // Without an intent there is no address to load, so the activity closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }

        createTime = System.currentTimeMillis();

        Bundle bundle = getIntent().getExtras();
        String pageUrl = null;
        if (bundle != null) {
            pageUrl = bundle.getString("url");
        }

        // The url extra wins, and the intent's data is read only when that extra is absent or
        // empty. Links with any other scheme leave the address empty.
        if (TextUtils.isEmpty(pageUrl)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                // A ykshortvideo link carries the page in its url parameter. Its lowercased host
                // must be one of the listed names plus .com, or a subdomain of one: a.b.<name>.com
                // passes, <name>.com.cn fails, and a null host also clears the address.
                if (!"ykshortvideo".equalsIgnoreCase(scheme)) {
                    if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                        pageUrl = uri.toString();
                    }
                } else {
                    pageUrl = uri.getQueryParameter("url");
                    source = uri.getQueryParameter("source");
                    fromScheme = true;
                    if (!TextUtils.isEmpty(pageUrl)) {
                        final String host = Uri.parse(pageUrl).getHost();
                        if (host == null || !host.toLowerCase().matches("(.*\\.)?(youku|tudou|laifeng|taobao|alipay|tmall)\\.com$")) {
                            pageUrl = null;
                        }
                    }
                }
            }
        }

        url = pageUrl;

        // Every failed path above leaves url null or empty, and the activity closes here.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        try {
            String hideRightMenuStr = Uri.parse(url).getQueryParameter("hideRightMenu");
            if (TextUtils.equals("1", hideRightMenuStr)) {
                hideRightMenu = true;
            }
        } catch (Exception ex) {
        }

        List<String> testUrls = WebViewUtils.testUrls;

        // isUCWeb=1 in the page URL forwards it to WebViewUtils.openWebViewActivity with the same
        // extras and closes this activity; isUCWeb=0 turns off the stored switch checked below.
        boolean forceUCWeb = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                forceUCWeb = TextUtils.equals("1", uri.getQueryParameter("isUCWeb"));
            }
        } catch (Exception ex) {
        }
        if (forceUCWeb) {
            WebViewUtils.openWebViewActivity(this, url, getIntent().getExtras());
            finish();
            return;
        }

        boolean dontUcweb = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                dontUcweb = TextUtils.equals("0", uri.getQueryParameter("isUCWeb"));
            }
        } catch (Exception ex) {
        }
        // Otherwise forwarding also happens when the stored webview_config preference
        // forceUCWebActivity is "1", unless the adNoUseUC extra is true. orangeListener writes
        // that preference, so a config update takes effect on the next launch.
        if (!dontUcweb && (getIntent().getExtras() == null || !getIntent().getExtras().getBoolean("adNoUseUC"))) {
            String forceUCWebActivity = getSharedPreferences("webview_config", Context.MODE_PRIVATE).getString("forceUCWebActivity", "0");
            if ("1".equalsIgnoreCase(forceUCWebActivity)) {
                WebViewUtils.openWebViewActivity(this, url, getIntent().getExtras());
                finish();
                return;
            }
        }

        Window window = getWindow();
        // Translucent status has to be cleared and system bar backgrounds drawn for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);

        setContentView(R.layout.youku_web_refresh_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The toolbar replaces the action bar, so the reference taken at the top of onCreate no
        // longer applies and is fetched again.
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_bg));
            actionBar.setDisplayShowCustomEnabled(true);
            View customView = View.inflate(this, R.layout.always_marquee_title_layout, null);
            // Keeps the marquee title centred in its parent even though the home and menu items
            // take space on each side.
            customView.addOnLayoutChangeListener(new CustomViewLayoutListener());
            actionBar.setCustomView(customView);

            // These views are only looked up when an action bar exists; otherwise they stay null
            // and setTitle, setRightIcon and setRightText do nothing.
            titleView = (AlwaysMarqueeTextView) findViewById(R.id.tv_action_bar_title);
            rightIconView = (ImageView) findViewById(R.id.action_bar_image);
            rightTextView = (TextView) findViewById(R.id.action_bar_text);

            rightIconView.setOnClickListener(new RightIconClickListener(this));
            rightTextView.setOnClickListener(new RightTextClickListener(this));
        }


        webViewWrapper = new WebViewWrapper(this);
        webView = (WVWebView) webViewWrapper.getWebView();
        // The fullscreen container lives inside the wrapper, next to the web view that the chrome
        // client hides and shows.
        fullscreenContainer = (ViewGroup) webViewWrapper.findViewById(R.id.webview_fullscreen_container);

        swipeRefreshLayout = (CompatSwipeRefreshLayout) findViewById(R.id.web_refresh_layout);
        swipeRefreshLayout.addView(webViewWrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setScrollCompat(new ScrollCompatImpl());
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        WVCamera.d(TBUploadService.class);
        // The field starts null, so the else branch runs only when this instance already has a
        // controller.
        if (uploadController == null) {
            uploadController = new UploadController(this, 8213, "上传文件");
        } else {
            uploadController.uploadHandler = null;
        }

        try {
            if (webView != null) {
                webView.addJavascriptInterface(new StepJsBridge(), "StepJSBridge");
            }
        } catch (Throwable e) {
        }

        // Both clients keep this activity and write its timing, title and fullscreen fields. The
        // chrome client shares the upload controller created above.
        PageWebViewClient webViewClient = new PageWebViewClient(this, webViewWrapper);
        chromeClient = new PageChromeClient(this, webViewWrapper);
        chromeClient.setUploadController(uploadController);

        webViewWrapper.setWebViewClient(webViewClient);
        webViewWrapper.setWebChromeClient(chromeClient);

        WVPluginManager.b("YKWebAppInterface", YKWebAppInterface.class, true);
        WVPluginManager.b("PlaylinkJSBridge", PlaylinkUploadJSBridge.class, true);
        WVPluginManager.b("YKShareExtend", YKShareExtend.class, true);

        // initTime covers onCreate from createTime up to here: created at 1000 and reaching this
        // line at 1180 gives 180 ms. The wrapper gets it through putExdraData, and the userback
        // events report it.
        initTime = System.currentTimeMillis() - createTime;

        //设置启动时间
        Bundle exdraData = new Bundle();
        exdraData.putLong("initTime", initTime);
        exdraData.putLong("startTime", 0);
        exdraData.putString("containerName", "WebViewActivity");
        exdraData.putString("from", this.toString());
        if (webViewWrapper != null) {
            webViewWrapper.putExdraData(exdraData);
        }

        Bundle extras = getIntent().getExtras();
        // forceOrientation defaults to portrait. Any other value is requested now, and two seconds
        // later the orientation listener is enabled so that a large tilt frees rotation.
        int forceOrientation = extras == null ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : extras.getInt("forceOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (forceOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(forceOrientation);
            orientationHandler = new ActivityHandler(this);
            orientationListener = new ActivityOrientationListener(this, this);
            orientationHandler.sendEmptyMessageDelayed(0, 2000);
        }

        boolean isAdver = extras == null ? false : extras.getBoolean("isAdver", false);

        needRecord = extras != null && extras.getBoolean("needRecord", false);
        boolean isNoHome = extras != null && extras.getBoolean("no_home", false);
        if (isNoHome) {
            webViewWrapper.setSchemeExtra("h5finish=1");
        }

        Bundle deviceInfoBundle = extras == null ? null : extras.getBundle("KEY_EXTRA_SET_DEVICE_INFO");
        // Missing extras and a missing flag both leave titleFromSite true.
        titleFromSite = extras == null || extras.getBoolean("KEY_EXTRA_SET_TITLE_FROM_SITE", true);

        // The title extra stays on screen until a page title passes setTitle's filter.
        String defaultTitle = extras == null ? "" : extras.getString("title", "");
        if (titleView != null) {
            titleView.setText(defaultTitle);
        }

        if (deviceInfoBundle != null) {
            Set<String> sKeys = deviceInfoBundle.keySet();
            if (sKeys != null && sKeys.size() > 0) {
                for (String tKey : sKeys) {
                    deviceInfo.put(tKey, deviceInfoBundle.getString(tKey));
                }
            }
        }

        int sourceType = extras == null ? -1 : extras.getInt("source_type", -1);

        showActionBar = extras == null ? true : extras.getBoolean("Key_extra_has_actionbar", true);
        // The bar is shown only when the extra allows it and BrowserUtil.shouldHideNavigationBar
        // returns false for the address.
        showActionBar &= !BrowserUtil.shouldHideNavigationBar(Uri.parse(url));

        boolean noDownload = extras == null ? false : extras.getBoolean("noDownload", false);
        if (noDownload) {
            webViewWrapper.enableDownloadApk(false);
        }

        String targetUrl = url;
        try {
            // For addresses WebViewUtils.isYoukuDomain accepts, the current spm-url page property
            // is appended as spm, but only when the URL has no spm parameter. The url field keeps
            // the address without it, and UT events report that form.
            if (!TextUtils.isEmpty(url) && WebViewUtils.isYoukuDomain(url)) {
                Map<String, String> map = UtSdkTools.pageProperties;
                String spm = null;
                if (map != null) {
                    spm = map.get("spm-url");
                }
                if (!TextUtils.isEmpty(spm) && Uri.parse(url).getQueryParameter("spm") == null) {
                    //单页面拼接spm
                    targetUrl = WebViewUtils.appendQueryParam(url, "spm=" + spm);
                }
            }
        } catch (Throwable throwable) {
        }

        webViewWrapper.loadUrl(targetUrl);
        // Taken right after loadUrl; PageWebViewClient subtracts it in onPageStarted to get
        // loadTime.
        startLoadTime = System.currentTimeMillis();
        WebViewUtils.reportWebViewType(targetUrl, "WebViewActivity", "UNKNOW", source);
        getIntent().getData();

        if (fromScheme && !TextUtils.isEmpty(source)) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("url", url);
                params.put("source", source);
            } catch (Throwable throwable) {
            }
        }

        // Sends to this activity's handleMessage; onPause posts message 1001 through it.
        messageHandler = new Handler(this);
        orangeListener = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                String forceUCWebActivity = OrangeConfigImpl.k.d("webview_config", "forceUCWebActivity", "0");
                SharedPreferences pref = WebViewActivity.this.getSharedPreferences("webview_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("forceUCWebActivity", forceUCWebActivity);
                editor.apply();
            }
        };

        // The array is kept so onDestroy can pass the same keys back when unregistering.
        orangeKeys = new String[]{"webview_config"};
        OrangeConfigImpl.k.f(orangeKeys, orangeListener, true);

        //曝光UT
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
        builder.setProperty("_field_page", "page_youkuh5");
        builder.setProperty("_field_event_id", "19999");
        builder.setProperty("_field_arg1", "pagecreate");
        Map<String, String> args = new HashMap<>();
        args.put("url", url);

        try {
            // linkType comes from the page URL's source parameter: push in any case gives 2, any
            // other non-empty value gives 3, and none keeps 1. This local source hides the field
            // of the same name, so a source from a ykshortvideo link is not used here.
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String source = uri.getQueryParameter("source");
                if ("push".equalsIgnoreCase(source)) {
                    linkType = "2";
                } else {
                    if (!TextUtils.isEmpty(source)) {
                        linkType = "3";
                    }
                }
            }
        } catch (Exception ex) {
        }

        //显示引导条
        showGuidanceBanner();
        args.put("linktype", linkType);
        builder.setProperties(args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Runs every time the menu is built, so a visibility change from showActionBar or
            // hideActionBar is applied again here.
            if (showActionBar) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_back);
        }

        // The more item is added only when hideRightMenu was not set from the URL;
        // onOptionsItemSelected matches its id.
        if (!hideRightMenu) {
            ActionMenu moreMenu = ActionMenu.more;
            MenuItem menuItem = menu.add(Menu.NONE, moreMenu.id, 0, moreMenu.name);
            menuItem.setIcon(moreMenu.drawable);
            MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // A body check still pending from onPause is cancelled before the page is destroyed.
        if (messageHandler != null && messageHandler.hasMessages(1001)) {
            messageHandler.removeMessages(1001);
        }

        super.onDestroy();

        if (orientationHandler != null) {
            orientationHandler.removeCallbacksAndMessages(null);
        }
        // Stops the sensor callbacks in case the 60-degree turn never happened.
        if (orientationListener != null) {
            orientationListener.disable();
        }

        List<String> testUrls = WebViewUtils.testUrls;

        if (webViewWrapper != null) {
            // The wrapper's child views are removed before its page stops loading and is
            // destroyed.
            webViewWrapper.removeAllViews();
            WebView page = webViewWrapper.getWebView();
            if (page != null) {
                page.stopLoading();
                page.destroy();
            }
        }
        if (webView != null && webView.getVisibility() == View.GONE) {
            recordEvent(0);
        }

        // Unregisters with the same key array used in onCreate.
        if (orangeKeys != null && orangeListener != null) {
            OrangeConfigImpl.k.i(orangeKeys, orangeListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ActionMenu.more.id) {
            // The dialog is built once from the flags as they are now; later changes go through
            // setMoreMenu, which replaces its list.
            if (moreMenuDialog == null) {
                ArrayList<ActionMenu> menus = new ArrayList<>();
                if (showShareMenu) {
                    menus.add(ActionMenu.share);
                }
                menus.add(ActionMenu.refresh);
                if (showCopyMenu) {
                    menus.add(ActionMenu.copy);
                }
                if (showGotoMenu) {
                    menus.add(ActionMenu.gotoweb);
                }
                moreMenuDialog = new SimpleMenuDialog(this, menus, new MoreMenuClick(this));
            }
            try {
                moreMenuDialog.show();
            } catch (Throwable throwable) {
            }

            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youkuh5");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "userback");
            Map<String, String> args = new HashMap<>();
            args.put("url", url);
            args.put("usertype", "click");
            args.put("loadtype", loadType);
            args.put("initialtime", String.valueOf(initTime));
            args.put("loadtime", String.valueOf(loadTime));
            args.put("renderingtime", String.valueOf(renderingTime));
            args.put("linktype", linkType);
            builder.setProperties(args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (messageHandler != null) {
            // Three seconds after the pause, message 1001 checks whether the page body has
            // content, and an empty page finishes the activity. Only onDestroy removes this
            // message.
            messageHandler.sendEmptyMessageDelayed(1001, 3000L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hideBannerRunnable != null && !bannerClosed) {
            // Seconds are turned into milliseconds (5 gives 5000). Because onStop removes the
            // runnable, every return to the foreground restarts the full countdown.
            uiHandler.postDelayed(hideBannerRunnable, bannerShowSecond * 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            List<String> testUrls = WebViewUtils.testUrls;
            // Only a web view that has a URL is resumed; resumeTimers applies to every web view in
            // the process.
            if (webView.getUrl() != null) {
                webView.onResume();
                webView.resumeTimers();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The banner hide is cancelled while the activity is stopped, and onResume posts it again
        // with the full delay.
        if (hideBannerRunnable != null) {
            uiHandler.removeCallbacks(hideBannerRunnable);
        }

        if (webView != null) {
            List<String> testUrls = WebViewUtils.testUrls;
            webView.onPause();
        }

        recordEvent(2);

    }

    //设置更多菜单中显示的选项
    @Override
    public void setMoreMenu(boolean showShare, boolean showCopy, boolean showGoto) {
        this.showShareMenu = showShare;
        this.showCopyMenu = showCopy;
        this.showGotoMenu = showGoto;
        // An existing dialog gets a new list and a refreshed adapter; otherwise the flags are used
        // when onOptionsItemSelected first builds the dialog. The list order matches that
        // method's.
        if (moreMenuDialog != null) {
            ArrayList<ActionMenu> menus = new ArrayList<>();
            if (showShareMenu) {
                menus.add(ActionMenu.share);
            }
            menus.add(ActionMenu.refresh);
            if (showCopyMenu) {
                menus.add(ActionMenu.copy);
            }
            if (showGotoMenu) {
                menus.add(ActionMenu.gotoweb);
            }

            moreMenuDialog.menuList = menus;
            BaseAdapter adapter = moreMenuDialog.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    //设置右侧图标
    @Override
    public void setRightIcon(String url) {
        // Icon and text share the right slot, and showing one hides the other.
        if (rightIconView != null) {
            rightIconView.setVisibility(View.VISIBLE);
            if (rightTextView != null) {
                rightTextView.setVisibility(View.GONE);
            }
            String imgUrl = PhenixUtil.getInstance.getFinalImageUrl(url, rightIconView.getWidth(), rightIconView.getHeight());

            PhenixCreator creator = Phenix.a().b(imgUrl);
            creator.d(rightIconView);
            creator.c(rightIconView);
        }
    }

    //设置右侧文字
    @Override
    public void setRightText(String text, String textSize, String textColor) {
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            if (rightIconView != null) {
                rightIconView.setVisibility(View.GONE);
            }
            rightTextView.setText(text);

            try {
                // textSize is parsed as a float in the TextView's default sp unit and textColor by
                // Color.parseColor, such as "#FF0000". If the size fails to parse, the colour is
                // skipped too, but the text stays set.
                rightTextView.setTextSize(Float.parseFloat(textSize));
                rightTextView.setTextColor(Color.parseColor(textColor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setShareInfo(String shareInfo) {
        try {
            // Invalid JSON leaves the previous shareInfo in place.
            this.shareInfo = new JSONObject(shareInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setStatusBarColor(@ColorInt int color, boolean dark) {
        // 0 is treated as unset and replaced by black.
        if (color == 0) {
            color = Color.BLACK;
        }

        getWindow().setStatusBarColor(color);

        // dark asks for dark icons through LIGHT_STATUS_BAR. Only that bit of the current
        // visibility is replaced, so dark false clears it and keeps every other flag.
        int flags = dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        View decor = getWindow().getDecorView();
        flags |= decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both web clients call this with page titles. It returns early without a title view or
        // when titleFromSite is false.
        if (titleView == null) {
            return;
        }

        if (!titleFromSite) {
            return;
        }

        // The current history entry's URL is used instead of the url field, so the title is
        // compared with the page actually shown.
        String url = null;
        try {
            if (webView != null) {
                WebBackForwardList list = webView.copyBackForwardList();
                if (list != null) {
                    WebHistoryItem item = list.getCurrentItem();
                    if (item != null) {
                        url = item.getUrl();
                    }
                }
            }
        } catch (Throwable e) {
        }

        // 只有当前网址中不包含该标题时才显示标题
        boolean showTitle = false;
        // For example, a URL ending in /video/abc with the title "ABC" keeps the old text, because
        // the lowercased URL contains "abc". A null history URL or an empty title also keeps it.
        if (url != null && !TextUtils.isEmpty(title)) {
            String lowerUrl = url.toLowerCase();
            String lowerTitle = title.toString().toLowerCase();
            if (!lowerUrl.contains(lowerTitle)) {
                showTitle = true;
            }
        }

        if (showTitle) {
            titleView.setText(title);
        }
    }

    @Override
    public void showActionBar() {
        // The flag changes only when a bar exists; exitFullscreen and onCreateOptionsMenu restore
        // it.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            showActionBar = true;
        }
    }

    @Override
    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
            showActionBar = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while finishing are consumed and do nothing.
        if (isFinishing()) {
            return true;
        }

        switch (msg.what) {
            case 1001:
                if (webView != null) {
                    //执行JS
                    webView.evaluateJavascript("(function() { return (!!document.body&&!!document.body.innerHTML);})()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (messageHandler == null) {
                                return;
                            }
                            if ("false".equalsIgnoreCase(value)) {
                                Message finishMsg = Message.obtain();
                                finishMsg.what = 2001;
                                // dispatchMessage runs the 2001 case straight away on this thread
                                // instead of queueing it.
                                messageHandler.dispatchMessage(finishMsg);
                            }
                        }
                    });
                }
                break;
            case 2001:
                finish();
                break;
        }
        return true;
    }

    public void exitFullscreen() {
        if (webView == null || fullscreenContainer == null) {
            return;
        }

        try {
            // The page is told its custom view is gone before the views are swapped back; an
            // exception there does not stop the restore.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        webView.setVisibility(View.VISIBLE);
        fullscreenContainer.removeAllViews();
        fullscreenContainer.setVisibility(View.GONE);
        // A value of 0 with the FLAG_FULLSCREEN mask clears only that flag.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            if (showActionBar) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
        // Returns to portrait even if a forceOrientation extra asked for something else at launch.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }
}
