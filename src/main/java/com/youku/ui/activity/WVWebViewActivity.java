/*
 * Shows a single web page in an activity with its own toolbar, progress bar and an overlay for
 * full-screen video. onCreate reads the address from the intent data or the "url" extra and builds
 * the web view with a custom client and chrome client, then queues the load two posts later on the
 * decor view. Timing fields (createTime, loadStartTime, pageStartTime and the three durations) are
 * written by onCreate, the page callbacks and the progress override, and read by the speed report
 * and the analytics events sent on create, first finish and leaving. The interface setters let
 * other code change the title, the right-hand item, the status bar colour and the overflow menu
 * entries. An optional guidance banner is filled from a JSON extra; onResume schedules its hide
 * task and onStop cancels it.
 */
package com.youku.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.util.WVUrlUtil;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.nav.Nav;
import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.analytics.utils.UtSdkTools;
import com.youku.interaction.interfaces.IWebViewActivity;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.network.YKNetwork;
import com.youku.network.YKResponse;
import com.youku.eldedex.PhenixUtil;
import com.youku.usercenter.passport.api.Passport;
import com.youku.web.BrowserUtil;
import com.youku.web.YKShareExtend;
import com.youku.web.YKWebAppInterface;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the activity lifecycle, implements four small interfaces whose setters change this
 * screen's chrome; all of them tolerate views that failed to initialise by checking for null
 * first.
 */
public class WVWebViewActivity extends AppCompatActivity implements IWebViewActivity, StatusBarColorInterface, ActionBarInterface, ShareInfoInterface {
    /**
     * Namespaces registered together with configListener in onCreate; onDestroy passes the same
     * array and listener back, and skips that call if either is still null.
     */
    public String[] configKeys;
    /**
     * Desired action bar state. It is set from the start URL in onCreate and by
     * showActionBar/hideActionBar, and it is reapplied by onCreateOptionsMenu and exitFullScreen,
     * because full-screen mode hides the bar without touching this flag.
     */
    public boolean actionBarVisible = true;
    /**
     * Exists only when the intent forces a non-portrait orientation; orientationEnableHandler
     * enables it two seconds after creation, and it disables itself after the first large tilt.
     */
    public OrientationEventListener orientationListener;
    /**
     * Returned by getComponentName instead of the real component, so callers see WebViewActivity.
     * Before onCreate assigns it, the value is null and super's component is used.
     */
    public ComponentName componentName;
    public TextView titleView;
    public ImageView rightIconView;
    public TextView rightTextView;
    public ViewGroup customViewContainer;
    /**
     * Received together with the full-screen view; exitFullScreen calls it before restoring the
     * normal layout.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ProgressBar progressBar;
    public WVUCWebView webView;
    /**
     * Start address as read from the intent, before any spm parameter is added. Analytics and the
     * banner's {url} substitution use it, not the page now shown.
     */
    public String currentUrl;
    /**
     * Wall-clock start of onCreate; initialTime and the pagefinish event's finishtime are measured
     * from it.
     */
    public long createTime;
    public Handler orientationEnableHandler;
    /**
     * The first orientation reading is stored here and later angles are compared with it; -2 means
     * no reading yet.
     */
    public int baseOrientation = -2;//无效值
    /**
     * Set when the start URL carries hideRightMenu=1; onCreateOptionsMenu then adds no overflow
     * item.
     */
    public boolean hideRightMenu;
    /**
     * Created only when the banner JSON parses, so null means there is no banner timer to schedule
     * or cancel.
     */
    public Runnable guidanceHideTask;
    /**
     * initialTime is the ms from createTime to the end of web view setup. loadTime is the ms from
     * the queued loadUrl call to page start. renderingTime is the ms from page start to the first
     * page-finished or 100% progress. Example: created at 1000, setup done at 1080, load issued at
     * 1150, page started at 1400 and finished at 2100 give 80, 250 and 700.
     */
    public long initialTime;
    public long loadTime;
    public long renderingTime;
    /**
     * Constructed on the thread that creates the activity, the main thread, so the banner hide
     * task runs there and may touch views.
     */
    public Handler delayHandler = new Handler();
    /**
     * Shared by onPageFinished and the progress override, so the speed report is sent once, by
     * whichever of the two reaches it first.
     */
    public boolean firstLoadPending = true;//第一次页面加载结束是否补发记录
    /**
     * The pagefinish event goes out for the first finished page only, not for later in-page
     * navigations.
     */
    public boolean pageFinishPending = true;//是否需要记录finish事件
    public ViewGroup guidanceView;
    /**
     * Replaced by the banner JSON's showSecond, default 30, and turned into milliseconds in
     * onResume.
     */
    public int guidanceShowSeconds = 30;
    /**
     * Set by the banner's close button so that onResume stops rescheduling the hide task.
     */
    public boolean guidanceClosed = false;
    /**
     * Built lazily on the first tap of the overflow item; after that, setMoreMenu swaps its list
     * in place rather than building a new dialog.
     */
    public SimpleMenuDialog moreMenuDialog;
    public long loadStartTime;
    public long pageStartTime;
    /**
     * Stays "N" until any page finishes and is "Y" after that; it is reported as loadtype when the
     * user leaves.
     */
    public String loadType = "N";
    /**
     * The exact string passed to loadUrl, including any added spm, which the speed report uses
     * instead of currentUrl.
     */
    public String loadingUrl;

    /**
     * Set in onCreate from the start URL's source parameter: "push", compared ignoring case, gives
     * 2, and any other non-empty value gives 3.
     */
    public String linkType = "1";//1:默认 2:push来源 3:其他来源

    /**
     * Copies the forceUCWebActivity setting into shared preferences on every update while this
     * activity is alive.
     */
    public OrangeConfigListenerV1 configListener;

    /**
     * Choose which optional overflow entries appear; refresh is always listed. They are changed
     * through setMoreMenu.
     */
    public boolean shareEnabled = true;
    public boolean copyEnabled = true;
    public boolean gotoWebEnabled = true;

    @Override
    public void finish() {
        // Once the activity is finishing, later calls do nothing, so RESULT_OK is set and
        // super.finish runs only once.
        if (!isFinishing()) {
            setResult(RESULT_OK);
            super.finish();
        }
    }

    @Override
    public ComponentName getComponentName() {
        // Falls back to the framework's component while the substitute field is still unset.
        return this.componentName != null ? this.componentName : super.getComponentName();
    }

    /**
     * 退出全屏处理
     */
    public void exitFullScreen() {
        // Undoes what the chrome client's override i does. The callback is told first, inside a
        // try, so a throwing callback still lets the layout be restored. Then the web view is
        // shown again, the overlay is emptied and hidden, the fullscreen flag is cleared, the bar
        // follows actionBarVisible and portrait is locked.
        try {
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);
        }

        customViewContainer.removeAllViews();
        customViewContainer.setVisibility(View.GONE);
        // setFlags with value 0 and mask FLAG_FULLSCREEN clears only that bit and leaves the other
        // window flags as they were.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (actionBarVisible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        // Portrait is requested here even when the intent forced another orientation at start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void hideActionBar() {
        // actionBarVisible changes only when a bar exists, so the flag keeps matching the bar that
        // onCreateOptionsMenu and exitFullScreen restore.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBarVisible = false;
        }
    }

    public void showGuidanceBanner() {
        // Does nothing unless the intent carries a non-empty GUIDANCE_BANNER extra and the layout
        // supplied the banner view. optString gives an empty string for a missing key, and optInt
        // gives 30 for a missing showSecond.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String extraJson = getIntent().getExtras().getString("GUIDANCE_BANNER");
            if (!TextUtils.isEmpty(extraJson)) {
                if (guidanceView == null) return;
                guidanceView.setVisibility(View.VISIBLE);
                try {
                    JSONObject json = new JSONObject(extraJson);
                    String buttonText = json.optString("buttonText");
                    String image = json.optString("img");
                    guidanceShowSeconds = json.optInt("showSecond", 30);
                    String subText = json.optString("subTitleText");
                    final String titleText = json.optString("titleText");
                    final String urlLocation = json.optString("urlLocation");
                    final String downloadUrlLocation = json.optString("downloadUrlLocation");
                    // Closing sets guidanceClosed, so onResume no longer reschedules the hide
                    // task, and then logs a close event tagged with the banner title.
                    guidanceView.findViewById(R.id.youku_web_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guidanceClosed = true;
                            guidanceView.setVisibility(View.GONE);
                            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                            builder.setProperty("_field_page", "page_h5play");
                            builder.setProperty("_field_event_id", "2101");
                            builder.setProperty("_field_arg1", "page_h5play_close");
                            HashMap<String, String> args = new HashMap<>();
                            args.put("title", titleText);
                            builder.setProperties(args);
                            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                        }
                    });
                    Button selectBtn = guidanceView.findViewById(R.id.youku_web_select);
                    selectBtn.setText(buttonText);
                    // Only built here; onResume posts it after guidanceShowSeconds and onStop
                    // removes it.
                    guidanceHideTask = new Runnable() {
                        @Override
                        public void run() {
                            guidanceView.setVisibility(View.GONE);
                        }
                    };
                    selectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The {url} placeholder in urlLocation is replaced with currentUrl,
                            // URL-encoded as UTF-8. For example, currentUrl "x/y?z" becomes
                            // "x%2Fy%3Fz" inside the template. If encoding throws, for instance
                            // because currentUrl is null, the template is used unchanged.
                            String targetUrl = urlLocation;
                            try {
                                targetUrl = targetUrl.replace("{url}", URLEncoder.encode(
                                        currentUrl,
                                        "UTF-8"));
                            } catch (Exception e) {
                                //ignore
                            }
                            // When this Nav call on targetUrl returns false, a browsable
                            // ACTION_VIEW intent for downloadUrlLocation is started instead. Any
                            // failure there, such as no app to handle it, is swallowed.
                            Nav nav = new Nav(WVWebViewActivity.this);
                            nav.d = true;
                            if (!nav
                                    .d(targetUrl)) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    Uri contentUri = Uri.parse(downloadUrlLocation);
                                    intent.setData(contentUri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                            builder.setProperty("_field_page", "page_h5play");
                            builder.setProperty("_field_event_id", "2101");
                            builder.setProperty("_field_arg1", "page_h5play_choose");
                            HashMap<String, String> args = new HashMap<>();
                            args.put("title", titleText);
                            builder.setProperties(args);
                            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                        }
                    });
                    ImageView icon = guidanceView.findViewById(R.id.youku_web_icon);
                    // The size hints are the icon's current width and height, which are 0 here
                    // because the method runs from onCreate, before the first layout pass.
                    String finalUrl = PhenixUtil.getInstance.getFinalImageUrl(image, icon.getWidth(), icon.getHeight());
                    PhenixCreator creator = Phenix.a().b(finalUrl);
                    creator.d(icon);
                    creator.c(icon);
                    TextView tip = guidanceView.findViewById(R.id.youku_web_tip);
                    tip.setText(titleText);
                    TextView sub = guidanceView.findViewById(R.id.youku_web_subtip);
                    sub.setText(subText);
                    // The appearance event is logged only after every banner field has been filled
                    // from the JSON.
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                    builder.setProperty("_field_page", "page_h5play");
                    builder.setProperty("_field_event_id", "2201");
                    builder.setProperty("_field_arg1", "page_h5play_appear");
                    HashMap<String, String> args = new HashMap<>();
                    args.put("title", titleText);
                    builder.setProperties(args);
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when all three hold: the URL of the current history entry can be read, the
     * title is non-empty, and the lower-cased URL does not contain the lower-cased title. For
     * example, title "HOST" against URL "host/page" gives false, so a title that merely repeats
     * the address never replaces the toolbar text. Any exception while reading the history leaves
     * the URL null, and the result is false.
     */
    public boolean isUrlNotContaining(CharSequence title) {
        String url = null;
        try {
            WebBackForwardList history = webView != null ? webView.copyBackForwardList() : null;
            WebHistoryItem item = history != null ? history.getCurrentItem() : null;
            url = item != null ? item.a.getUrl() : null;
        } catch (Throwable e) {
            //ignore
        }
        return url != null && !TextUtils.isEmpty(title) && !url.toLowerCase().contains(
                title.toString().toLowerCase());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the web view after super, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters. First leave full screen if the overlay has a child; next let the web view
        // step back in its history, where a true return consumes the press. Only when neither
        // applies does the activity finish and log userback with usertype back and the timing
        // fields.
        if (customViewContainer.getChildCount() > 0) {
            exitFullScreen();
        } else {
            if (null != webView && webView.back()) {

                return;
            }
            finish();
            /*退出H5页回调时间*/
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youkuh5");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "userback");
            HashMap<String, String> args = new HashMap<>();
            args.put("url", currentUrl);
            args.put("usertype", "back");
            args.put("loadtype", loadType);
            args.put("initialtime", String.valueOf(initialTime));
            args.put("loadtime", String.valueOf(loadTime));
            args.put("renderingtime", String.valueOf(renderingTime));
            args.put("linktype", linkType);
            builder.setProperties(args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView to apply to this window.
        setTheme(R.style.WebView_Translucent);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent() == null) {
            finish();
            return;
        }
        createTime = System.currentTimeMillis();
        Bundle extras = getIntent().getExtras();
        Uri dataUri = getIntent().getData();
        // The data URI takes priority over the "url" extra. If both are missing, url is null and
        // Uri.parse(null) throws inside the try, which leaves hideRightMenu false.
        String url = dataUri == null ? (extras == null ? null : extras.getString("url")) : getIntent().getDataString();
        try {
            String hideRightMenuStr = Uri.parse(url).getQueryParameter("hideRightMenu");
            if (TextUtils.equals("1", hideRightMenuStr)) {
                hideRightMenu = true;
            }
        } catch (Exception e) {
            //ignore
        }
        this.componentName = new ComponentName(this, WebViewActivity.class);
        Window window = getWindow();
        // The translucent status flag has to be cleared and system bar backgrounds enabled before
        // setStatusBarColor takes effect; black is the starting colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        setContentView(R.layout.youku_web_activity);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        guidanceView = findViewById(R.id.youku_web_banner);
        // The whole toolbar setup sits in one try, so a failure can leave titleView and the
        // right-hand views null; every later use of them checks for null.
        try {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_bg));
                actionBar.setDisplayShowCustomEnabled(true);
                View view = View.inflate(this, R.layout.always_marquee_title_layout, null);
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Pads the title view so its content is centred in the parent: widthOffset
                        // is the right gap minus the left gap. Example: parent 1080 wide, view
                        // from 100 to 900 gives 180 - 100 = 80 of left padding, which moves the
                        // content centre from 500 to (100+80+900)/2 = 540, half of 1080. A
                        // negative offset becomes right padding instead, and each setPadding
                        // zeroes the other side.
                        if (v.getParent() != null) {
                            int parentWidth = ((View) v.getParent()).getWidth();
                            int widthOffset = parentWidth - right - left;
                            if (widthOffset > 0) { //偏右
                                if (widthOffset != v.getPaddingLeft()) {
                                    v.setPadding(widthOffset, 0, 0, 0);
                                }
                            } else { //偏左
                                int rightPadding = -widthOffset;
                                if (rightPadding != v.getPaddingRight()) {
                                    v.setPadding(0, 0, rightPadding, 0);
                                }
                            }
                        }
                    }
                });
                actionBar.setCustomView(view);
                // The cast requires the layout's title view to be an AlwaysMarqueeTextView; it is
                // stored as a plain TextView.
                titleView = (AlwaysMarqueeTextView) findViewById(R.id.tv_action_bar_title);
                rightIconView = findViewById(R.id.action_bar_image);
                rightTextView = findViewById(R.id.action_bar_text);
                // The icon and the text make the identical WVStandardEventCenter call, with event
                // name WV.Event.RightItem.Click and payload {}, so the page cannot tell which one
                // was tapped.
                rightIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WVStandardEventCenter.a(webView, "WV.Event.RightItem.Click", "{}");
                    }
                });
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WVStandardEventCenter.a(webView, "WV.Event.RightItem.Click", "{}");
                    }
                });
            }
        } catch (Exception e) {
            //ignore
        }

        WebViewUtils.initWindVane(WVWebViewActivity.this);
        WVPluginManager.b("YKWebAppInterface", YKWebAppInterface.class, true);
        WVPluginManager.b("YKShareExtend", YKShareExtend.class, true);
        this.webView = new WVUCWebView(WVWebViewActivity.this);
        WebSettings webSettings = this.webView.getSettings();
        // Kept in its own try so that a failure in this first settings call does not stop the
        // standard settings that follow.
        try {
            webSettings.b(true);
        } catch (Exception exception) {
            //ignore
        }
        // A wide viewport together with overview mode fits wide pages to the screen width, and
        // zoom is allowed with the built-in controls.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setNeedInitialFocus(true);

        webSettings.c(0);

        this.webView.setWebViewClient(new WVUCWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page. The progress bar is hidden and loadType becomes Y
                // each time, while the speed report and the pagefinish event are sent only once.
                // finishtime counts from createTime, so it includes activity setup: created at
                // 1000 and finished at 3500 reports 2500.
                super.onPageFinished(view, url);
                loadType = "Y";
                progressBar.setVisibility(View.GONE);
                if (firstLoadPending) {
                    firstLoadPending = false;
                    renderingTime = System.currentTimeMillis() - pageStartTime;
                    WebViewUtils.reportWebSpeed(loadingUrl, "WVWebViewActivity", WVWebViewActivity.this.toString(), "",
                            0, initialTime, loadTime, renderingTime);
                }
                if (pageFinishPending) {
                    pageFinishPending = false;
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
                    builder.setProperty("_field_page", "page_youkuh5");
                    builder.setProperty("_field_event_id", "19999");
                    builder.setProperty("_field_arg1", "pagefinish");
                    HashMap<String, String> args = new HashMap<>();
                    args.put("url", currentUrl);
                    args.put("finishtime", String.valueOf(System.currentTimeMillis() - createTime));
                    args.put("linktype", linkType);
                    builder.setProperties(args);
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // pageStartTime is renewed on every page start, but loadStartTime is set only when
                // the first load is queued, so loadTime for later pages spans back to that first
                // load.
                pageStartTime = System.currentTimeMillis();
                loadTime = pageStartTime - loadStartTime;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only hides the progress bar; firstLoadPending and pageFinishPending stay set.
                progressBar.setVisibility(View.GONE);
            }

            // Takes over image requests only when all of these hold: OrangeConfigImpl.k.d for
            // webview_usenetworksdk and usenetworksdk, with default "0", returns "1" ignoring
            // case; WVCacheManager.c().e(url) is false; and the lower-cased URL contains .jpg,
            // .jpeg or .png. Every other request goes to the base client.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 图片请求走网络库
                if ("1".equalsIgnoreCase(OrangeConfigImpl.k.d("webview_usenetworksdk", "usenetworksdk", "0"))
                        && !WVCacheManager.c().e(url)
                        && (url.toLowerCase().contains(".jpg") || url.toLowerCase().contains(".jpeg")
                        || url.toLowerCase().contains(".png"))) {
                    // The fetch is synchronous and blocks the thread that delivered this callback.
                    // A null or unsuccessful response falls back to the base client.
                    YKNetwork.Builder builder = new YKNetwork.Builder();
                    builder.request.url = url;
                    YKResponse response = builder.build().syncCall();
                    if (response != null) {
                        if (!response.isSuccess()) {
                            return super.shouldInterceptRequest(view, url);
                        }
                        byte[] body = response.bodyBytes;
                        // The MIME type follows the URL's ending: .jpg or .jpeg gives image/jpeg,
                        // and .png gives image/png. A URL that only contains one of these, such as
                        // "a.png?w=1", was fetched above but still falls back to the base client
                        // here.
                        if (!url.toLowerCase().endsWith(".jpg") && !url.toLowerCase().endsWith(".jpeg")) {
                            if (url.toLowerCase().endsWith(".png")) {
                                return new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(body));
                            }
                            return super.shouldInterceptRequest(view, url);
                        }
                        return new WebResourceResponse("image/jpeg", "UTF-8", new ByteArrayInputStream(body));
                    }
                    return super.shouldInterceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Passport decides first: a true return ends routing, and any throwable it raises
                // is ignored so routing continues.
                try {
                    if (Passport.shouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                } catch (Throwable e) {
                    //ignore
                }
                Context context = view.getContext();
                List<String> urlList = WebViewUtils.testUrls;
                boolean handled = false;
                boolean navHandled;
                if (context != null && !TextUtils.isEmpty(url)) {
                    // Unwraps one ContextWrapper layer when the view's context is not an Activity,
                    // so the Nav calls and the class-name check below use the underlying context.
                    if (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    String scheme = Uri.parse(url).getScheme();
                    if (scheme != null) {
                        String lowerScheme = scheme.toLowerCase();
                        String targetUrl;
                        if ("youku".equals(lowerScheme)) {
                            targetUrl = new StringBuilder(url).append(url.contains("?") ? "&" : "?").append("activeby=2")
                                    .append(TextUtils.isEmpty(null) ? "" : "&null").toString();
                        } else {
                            targetUrl = url;
                        }
                        // When WVUrlUtil.d(targetUrl) is false, a plain Nav call is tried first;
                        // if it returns false, the webview_config lists decide. A non-empty
                        // schemeWhiteList takes precedence: a listed scheme gets a second Nav call
                        // with the d flag set, whose result decides. Any other scheme is marked
                        // handled without opening anything. For example, a whitelist of ["tel"]
                        // and the scheme "sms" give navHandled true.
                        if (!WVUrlUtil.d(targetUrl)) {
                            if (!new Nav(context).d(targetUrl)) {
                                JSONArray whiteList = JSON.parseArray(OrangeConfigImpl.k.d("webview_config",
                                        "schemeWhiteList", null));
                                if (whiteList != null && whiteList.size() != 0) {
                                    if (whiteList.contains(lowerScheme)) {
                                        Nav nav = new Nav(context);
                                        nav.d = true;
                                        navHandled = nav.d(targetUrl);
                                    } else {
                                        navHandled = true;
                                    }
                                } else {
                                    // With no whitelist, schemes on schemeBlackList and the two
                                    // hard-coded schemes are marked handled without opening
                                    // anything. Every other scheme gets the Nav call with the d
                                    // flag set, and its result decides.
                                    JSONArray blackList = JSON.parseArray(OrangeConfigImpl.k.d("webview_config",
                                            "schemeBlackList", null));
                                    if ((blackList == null || blackList.size() == 0 || !blackList.contains(lowerScheme))
                                            && !"tenvideo2".equals(lowerScheme) && !"qiyimobile".equals(lowerScheme)) {
                                        Nav nav = new Nav(context);
                                        nav.d = true;
                                        navHandled = nav.d(targetUrl);
                                    } else {
                                        navHandled = true;
                                    }
                                }
                            } else {
                                navHandled = true;
                            }
                        } else if ("com.youku.ui.activity.WebViewActivity".equals(context.getClass().getName())
                                || "com.youku.ui.activity.WVWebViewActivity".equals(context.getClass().getName())) {
                            Nav nav = new Nav(context);
                            nav.e = true;
                            navHandled = nav.d(targetUrl);
                        } else {
                            navHandled = false;
                        }
                    } else {
                        navHandled = false;
                    }
                } else {
                    navHandled = false;
                }
                // The base client is consulted only when routing did not already handle the URL.
                if (navHandled || super.shouldOverrideUrlLoading(view, url)) {
                    handled = true;
                }
                // An unhandled URL that fails WVUrlUtil.d(url) is still reported as handled, so
                // the web view never loads it itself; only URLs passing that check can be returned
                // false and loaded normally.
                if (!handled) {
                    if (!WVUrlUtil.d(url)) {
                        return true;
                    }
                }
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult != null && hitTestResult.a() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                }
                return handled;
            }
        });
        this.webView.setWebChromeClient(new WVUCWebChromeClient(this) {
            @Override
            public void c() {
                WVWebViewActivity.this.exitFullScreen();
            }

            @Override
            public void g(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                if (progress == 100) {
                    if (firstLoadPending) {
                        firstLoadPending = false;
                        renderingTime = System.currentTimeMillis() - pageStartTime;
                        WebViewUtils.reportWebSpeed(loadingUrl, "WVWebViewActivity", WVWebViewActivity.this.toString(), "",
                                0, initialTime, loadTime, renderingTime);
                    }
                }
            }

            @Override
            public void h(WebView view, String title) {
                // A new page title replaces the toolbar text only under the isUrlNotContaining
                // rule.
                if (WVWebViewActivity.this.isUrlNotContaining(title)) {
                    if (titleView != null) {
                        titleView.setText(title);
                    }
                }
            }

            @Override
            public void i(View view, WebChromeClient.CustomViewCallback callback) {
                if (WVWebViewActivity.this.webView != null) {
                    WVWebViewActivity.this.webView.setVisibility(View.GONE);
                }
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });
        ((ViewGroup) WVWebViewActivity.this.findViewById(R.id.webContainer)).addView(this.webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added to the same container after the web view, so when visible it is drawn above the
        // page; onBackPressed treats any child in it as full-screen mode.
        this.customViewContainer = new FrameLayout(this);
        this.customViewContainer.setVisibility(View.GONE);
        ((ViewGroup) WVWebViewActivity.this.findViewById(R.id.webContainer)).addView(this.customViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.progressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        this.progressBar.setVisibility(View.GONE);
        // Measured once the web view and both clients exist but before the load is queued.
        initialTime = System.currentTimeMillis() - createTime;
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            extras = intent.getExtras();
            // forceOrientation defaults to portrait. Any other value is applied at once and sets
            // up the delayed tilt detector below.
            int forceOrientation = extras == null ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : extras.getInt("forceOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (forceOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(forceOrientation);
                orientationEnableHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (orientationListener != null) {
                            orientationListener.enable();
                        }
                    }
                };
                // Compares each reported angle with the first one, folding differences over 180 so
                // that 0 and 360 meet. Example: first 350 and now 20 give 330, folded to 30, which
                // is under the limit. First 350 and now 60 give 290, folded to 70, which is over
                // 60, so sensor rotation is allowed and the listener disables itself.
                orientationListener = new OrientationEventListener(this) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        if (baseOrientation == -2) {
                            baseOrientation = orientation;
                        }
                        int diff = Math.abs(baseOrientation - orientation);
                        if (diff > 180) {
                            diff = 360 - diff;
                        }
                        if (diff > 60) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            disable();
                        }
                    }
                };
                orientationEnableHandler.sendEmptyMessageDelayed(0, 2000); //加载2秒内不启动重力感应器
            }
            // The title extra is shown immediately; page titles can replace it later through h or
            // setTitle.
            String title = extras == null ? "" : extras.getString("title", "");
            if (titleView != null) {
                titleView.setText(title);
            }
            // Downloads are handed to the listener unless the noDownload extra is true; the
            // listener refers to this activity only weakly.
            if (extras == null || !extras.getBoolean("noDownload", false)) {
                webView.setDownloadListener(new DownloadListener(this));
            }
            currentUrl = intent.getData() == null ? (extras == null ? null : extras.getString("url")) : getIntent().getDataString();
            // The web view type is reported only for intent-data URLs, together with that URI's
            // source parameter.
            if (intent.getData() != null) {
                WebViewUtils.reportWebViewType(currentUrl, "WVWebViewActivity", "UNKNOW", intent.getData().getQueryParameter("source"));
            }
            if (!TextUtils.isEmpty(currentUrl)) {
                // For addresses accepted by the WebViewUtils domain check, the spm-url page
                // property is appended as spm=<value> unless that exact pair is already present.
                // For example, spm-url "a.b.c" adds spm=a.b.c. Any throwable keeps the URL as read
                // from the intent.
                String methodUrl = currentUrl;

                try {
                    if (!TextUtils.isEmpty(methodUrl)) {
                        if (WebViewUtils.isYoukuDomain(methodUrl)) {
                            String spm = null;
                            HashMap<String, String> pageProperties = UtSdkTools.pageProperties;
                            if (pageProperties != null) {
                                spm = pageProperties.get("spm-url");
                            }
                            if (!TextUtils.isEmpty(spm) && !methodUrl.contains("spm=" + spm)) {
                                methodUrl = WebViewUtils.appendQueryParam(methodUrl, "spm=" + spm);
                            }
                        }
                    }
                } catch (Throwable e) {
                    //ignore
                }

                final String loadUrl = methodUrl;
                // Posting twice runs the load two message-queue turns after onCreate returns
                // rather than inside it. loadStartTime is taken just before loadUrl, so loadTime
                // leaves out that wait, and the null check skips the load if onDestroy has already
                // run.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null) {
                                    loadingUrl = loadUrl;
                                    loadStartTime = System.currentTimeMillis();
                                    webView.loadUrl(loadUrl);
                                }
                            }
                        });
                    }
                });
                // Derived from the final load URL; onCreateOptionsMenu applies it when the menu is
                // created.
                actionBarVisible = !BrowserUtil.shouldHideNavigationBar(Uri.parse(loadUrl));
            } else {
                // finish does not return from onCreate, so the config listener, the pagecreate
                // event and the banner below still run for an empty URL.
                finish();
            }
        }

        // 配置中心监听
        configListener = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                // On every update, the current forceUCWebActivity value, with default "0", is
                // copied into the private SharedPreferences file webview_config; apply writes it
                // to disk asynchronously.
                String forceUCWebActivity = OrangeConfigImpl.k.d("webview_config", "forceUCWebActivity", "0");
                SharedPreferences sharedPreferences = getSharedPreferences("webview_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("forceUCWebActivity", forceUCWebActivity);
                edit.apply();
            }
        };
        configKeys = new String[]{"webview_config"};
        // Registered with the same array and listener instance that onDestroy passes back when it
        // unregisters.
        OrangeConfigImpl.k.f(configKeys, configListener, true);
        /*优酷内嵌H5页面Webview创建时间*/
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
        builder.setProperty("_field_page", "page_youkuh5");
        builder.setProperty("_field_event_id", "19999");
        builder.setProperty("_field_arg1", "pagecreate");
        HashMap<String, String> args = new HashMap<>();
        args.put("url", currentUrl);
        try {
            // If currentUrl is null, Uri.parse throws, the catch absorbs it and linkType stays
            // "1".
            Uri uri = Uri.parse(currentUrl);
            if (uri != null) {
                String source = uri.getQueryParameter("source");
                if ("push".equalsIgnoreCase(source)) {
                    linkType = "2";
                } else if (!TextUtils.isEmpty(source)) {
                    linkType = "3";
                }
            }
        } catch (Exception e) {
            //ignore
        }
        args.put("linktype", linkType);
        builder.setProperties(args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        showGuidanceBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (actionBarVisible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_back);
        }
        // The overflow item always sits on the bar as an icon, unless the start URL asked for it
        // to be hidden.
        if (!hideRightMenu) {
            ActionMenu more = ActionMenu.more;
            MenuItem item = menu.add(Menu.NONE, more.id, Menu.NONE, more.name);
            item.setIcon(more.drawable);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The delayed enable message is removed and the sensor listener disabled first, so neither
        // runs after teardown. The web view is then hidden, emptied, destroyed and set to null, so
        // the posted load runnable and the other null checks skip it. Finally the config listener
        // is unregistered with the same keys.
        super.onDestroy();

        if (orientationEnableHandler != null) {
            orientationEnableHandler.removeCallbacksAndMessages(null);
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }

        if (this.webView != null) {
            this.webView.getVisibility();
            this.webView.setVisibility(View.GONE);
            this.webView.removeAllViews();
            this.webView.coreDestroy();
            this.webView = null;
        }

        if (configKeys != null && configListener != null) {
            OrangeConfigImpl.k.i(configKeys, configListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog is built once, listing share, refresh, copy and open-in-browser in that
        // order, with refresh always present; its click ids are matched in the switch below.
        if (item.getItemId() == ActionMenu.more.id) {
            if (moreMenuDialog == null) {
                ArrayList<ActionMenu> list = new ArrayList<>();
                if (shareEnabled) {
                    list.add(ActionMenu.share);
                }
                list.add(ActionMenu.refresh);
                if (copyEnabled) {
                    list.add(ActionMenu.copy);
                }
                if (gotoWebEnabled) {
                    list.add(ActionMenu.gotoweb);
                }
                moreMenuDialog = new SimpleMenuDialog(WVWebViewActivity.this, list,
                        new SimpleMenuDialog.MenuClick() {
                            @Override
                            public void click(int id) {
                                switch (id) {
                                    case 1015: // 分享
                                        break;
                                    case 1012: // 刷新
                                        if (webView != null) {
                                            webView.reload();
                                        }
                                        break;
                                    case 1016: // 复制链接
                                        // Copies webView.getUrl(), the page now shown, which may
                                        // differ from currentUrl after navigation.
                                        if (webView != null) {
                                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboard.setText(webView.getUrl());
                                        }
                                        break;
                                    case 1013: // 浏览器打开
                                        if (webView != null) {
                                            String url = webView.getUrl();
                                            if (!TextUtils.isEmpty(url)) {
                                                try {
                                                    // Opens the current page with ACTION_VIEW. With
                                                    // FLAG_ACTIVITY_NO_HISTORY, the opened activity is
                                                    // not kept in the history stack once the user leaves
                                                    // it; any throwable, such as no handler, is ignored.
                                                    Intent intent = new Intent("android.intent.action.VIEW");
                                                    intent.setData(Uri.parse(url));
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
                                                    startActivity(intent);
                                                } catch (Throwable e) {
                                                    //ignore
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            }
            // show is guarded because it throws when the activity's window is no longer valid.
            try {
                moreMenuDialog.show();
            } catch (Throwable e) {
                //ignore
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            /*退出H5页回调时间*/
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youkuh5");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "userback");
            HashMap<String, String> args = new HashMap<>();
            args.put("url", currentUrl);
            args.put("usertype", "click");
            args.put("loadtype", loadType);
            args.put("initialtime", String.valueOf(initialTime));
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reschedules the hide task with the full delay, for example 30 × 1000 ms.
        // onStop removes it, so time spent in the background does not count, and a closed banner
        // is never rescheduled.
        if (guidanceHideTask != null && !guidanceClosed) {
            delayHandler.postDelayed(guidanceHideTask, guidanceShowSeconds * 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The web view is resumed in onStart and paused in onStop, which ties it to visibility
        // rather than focus.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending hide so that onResume can post it again from the start.
        if (guidanceHideTask != null) {
            delayHandler.removeCallbacks(guidanceHideTask);
        }

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void setMoreMenu(boolean share, boolean copy, boolean gotoWeb) {
        // The flags always update. An existing dialog gets a rebuilt list in the same order as
        // onOptionsItemSelected builds it, and its adapter is told to refresh; before the dialog
        // exists, the flags alone shape it when it is first built.
        this.shareEnabled = share;
        this.copyEnabled = copy;
        this.gotoWebEnabled = gotoWeb;
        if (moreMenuDialog != null) {
            ArrayList<ActionMenu> list = new ArrayList<>();
            if (shareEnabled) {
                list.add(ActionMenu.share);
            }
            list.add(ActionMenu.refresh);
            if (copyEnabled) {
                list.add(ActionMenu.copy);
            }
            if (gotoWebEnabled) {
                list.add(ActionMenu.gotoweb);
            }
            moreMenuDialog.menuList = list;
            BaseAdapter adapter = moreMenuDialog.adapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setRightIcon(String imageUrl) {
        // The icon and the text are exclusive, so showing one hides the other. The size hints are
        // the view's current width and height, which are 0 before layout.
        if (rightIconView != null) {
            rightIconView.setVisibility(View.VISIBLE);
            if (rightTextView != null) {
                rightTextView.setVisibility(View.GONE);
            }
            String finalUrl = PhenixUtil.getInstance.getFinalImageUrl(imageUrl, rightIconView.getWidth(), rightIconView.getHeight());
            PhenixCreator creator = Phenix.a().b(finalUrl);
            creator.d(rightIconView);
            creator.c(rightIconView);
        }
    }

    @Override
    public void setRightText(String text, String fontSize, String fontColor) {
        // The text is set before any parsing, so a bad fontSize or fontColor still leaves it
        // shown. A bad size throws before the colour is tried, so the colour also stays unchanged.
        // The size is in sp, TextView's default unit, and the colour accepts Color.parseColor
        // forms such as #RRGGBB or #AARRGGBB.
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            if (rightIconView != null) {
                rightIconView.setVisibility(View.GONE);
            }
            rightTextView.setText(text);
            try {
                float textSize = Float.parseFloat(fontSize);
                rightTextView.setTextSize(textSize);
                int textColor = Color.parseColor(fontColor);
                rightTextView.setTextColor(textColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setShareInfo(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setStatusBarColor(@ColorInt int color, boolean isLightStatusBar) {
        // Transparent, which is 0, is replaced by black, the colour set in onCreate. The
        // light-status bit is set or cleared by mask so the other system UI flags are kept.
        color = color == Color.TRANSPARENT ? Color.BLACK : color;
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flag = decor.getSystemUiVisibility();
        if (isLightStatusBar) {
            decor.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides the activity title without calling super, so only the custom titleView
        // changes, and only under the isUrlNotContaining rule.
        if (isUrlNotContaining(title)) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void showActionBar() {
        // Records the state so that onCreateOptionsMenu and exitFullScreen keep the bar shown.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBarVisible = true;
        }
    }

    @Override
    public void bcSkipFinish() {
    }

    /**
     * Keeps the context only weakly, so the web view's listener does not hold the activity alive;
     * a download that starts after the context has been collected is dropped.
     */
    public static class DownloadListener implements com.uc.webview.export.DownloadListener {
        public WeakReference<Context> contextRef;

        public DownloadListener(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (contextRef.get() != null) {
                WebViewUtils.openApkUrl(contextRef.get(), url, contentDisposition);
            }
        }
    }
}
