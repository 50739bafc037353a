/*
 * Hosts a web view in a fragment, building it the first time the fragment becomes visible, loading
 * a URL or inline HTML taken from its arguments, and reporting load timings once per load.
 * onCreateView returns an empty RelativeLayout; initWebView later fills it with the inherited web
 * view, an optional loading background and a thin progress bar, then installs the two nested
 * client classes. Those clients read and write the fragment's fields directly to hide those views,
 * record timestamps and defer activation events. Custom views handed to the chrome client are
 * moved into a black container on the activity's content root and taken out again on back or on
 * the chrome client's hide callback. Activation and deactivation events are sent to the page, and
 * an activation requested before the page finishes is held until onPageFinished.
 */
package com.youku.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.orange.OrangeConfigImpl;
import com.taobao.orange.OrangeConfigListenerV1;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.youku.interaction.listener.LoadBgListener;
import com.youku.interaction.utils.WebViewUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadBgListener so the shared WebViewUtils.loadBgListeners list can reach
 * hideLoadingBg; the fragment joins that list only when initWebView creates a loading background,
 * and onDestroy removes it.
 */
public class UCWebViewFragment extends WVUCWebViewFragment implements LoadBgListener {
    /**
     * Argument key for inline HTML, which fragmentVisible loads only when the "url" argument is
     * empty.
     */
    public static final String KEY_EXTRA_URL_DATA = "KEY_EXTRA_URL_DATA";
    /**
     * Argument key for the web view background color; when it is absent fragmentVisible uses -1,
     * which as an ARGB int is opaque white.
     */
    public static final String KEY_EXTRA_VIEW_BG = "KEY_EXTRA_VIEW_BG";
    /**
     * When true the web view starts INVISIBLE; onPageFinished sets it VISIBLE again.
     */
    public static final String KEY_EXTRA_VIEW_INVISIBLE = "KEY_EXTRA_VIEW_INVISIBLE";
    private static final String TAG = "UCWebViewFragment";
    /**
     * While set, onResume calls fragmentVisible only if the user-visible hint is true;
     * fragmentVisible clears it.
     */
    private boolean delayLoad;
    /**
     * Milliseconds from onPageStarted to whichever comes first, onPageFinished or progress 100.
     */
    public long finishTime;
    /**
     * Wall-clock duration of the whole initWebView call, WebViewUtils.initWindVane included.
     */
    public long initTime;
    /**
     * Copied into the web view's JSON tag as "isActived".
     */
    private boolean isFragmentSelected;
    /**
     * True after the first load from the arguments; later fragmentVisible calls resume the web
     * view instead of loading again. Reset in onDestroy.
     */
    private boolean isLoaded;
    private boolean isWebInit;
    /**
     * Delay between the load call and onPageStarted. Example: loadUrl at 1000 ms and onPageStarted
     * at 1250 ms give loadStartTime 250 and loadStartTimeEnd 1250; a finish at 1900 ms then gives
     * finishTime 650.
     */
    public long loadStartTime;
    public long loadStartTimeEnd;
    public long loadStartTimeStart;
    private Activity mActivity;
    /**
     * Callback saved by showCustomView and notified by hideCustomView.
     */
    private WebChromeClient.CustomViewCallback mCallBack;
    private String mCurUrl;
    /**
     * Holds the instance returned by getWebView() once initWebView has run.
     */
    private WVUCWebView mCurWebView;
    private View mLoadingBg;
    private OnUCWebViewCreatedListener mOnUCWebViewCreatedListener;
    /**
     * Detached until showCustomView adds it to the content root; hideCustomView removes it again.
     */
    private ViewGroup mPlayerContainer;
    private ProgressBar mProgressBar;
    private float mRawY;
    private float mRawx;
    /**
     * Set only in showCustomView; hideCustomView relies on it to detach the player container.
     */
    private ViewGroup mRootView;
    private RelativeLayout mWebContainer;
    private OrangeConfigListenerV1 orangeConfigListener;
    private String[] orangeKey;
    /**
     * The savedInstanceState from onCreate, passed on to OnUCWebViewCreatedListener.
     */
    private Bundle savedIns;
    /**
     * Pending activation, set when sendActivateEventFromViewPager runs before the page has
     * finished.
     */
    private boolean sendActivateEvent = false;
    public String urlRecord;
    public boolean pageFinished = false;
    /**
     * Allows exactly one speed report per load: whichever client callback reports first clears it,
     * and onDestroy sets it back.
     */
    public boolean needWebMonitor = true;

    /**
     * Called at the end of initWebView with the web view and the saved state from onCreate.
     */
    public interface OnUCWebViewCreatedListener {
        void setOnUCWebViewCreated(WebView webView, Bundle bundle);
    }

    /**
     * Static nested class, so it keeps the fragment in an explicit field and reaches its private
     * fields through it.
     */
    public static class CurWVUCWebChromeClient extends WVUCWebChromeClient {
        public UCWebViewFragment fragment;

        /**
         * The super constructor receives fragment.mActivity, so instances are built in
         * initWebView, after onAttach has set it.
         */
        public CurWVUCWebChromeClient(UCWebViewFragment fragment) {
            super(fragment.mActivity);
            this.fragment = fragment;
        }

        @Override
        public void c() {
            fragment.hideCustomView();
        }

        /**
         * Sets the progress bar to the given progress; at 100 it hides the bar and the loading
         * background and, if this load has not been reported yet, reports its timings.
         */
        @Override
        public void g(WebView webView, int progress) {
            if (this.fragment.mProgressBar != null) {
                this.fragment.mProgressBar.setProgress(progress);
            }
            if (progress == 100) {
                if (this.fragment.mProgressBar != null) {
                    this.fragment.mProgressBar.setVisibility(View.GONE);
                }
                if (this.fragment.mLoadingBg != null) {
                    this.fragment.mLoadingBg.setVisibility(View.GONE);
                }
            }
            // Shares needWebMonitor with onPageFinished, so only the first of the two to see
            // completion reports; e.g. progress 100 at 1900 ms with loadStartTimeEnd 1250 gives
            // finishTime 650.
            if (progress == 100) {
                if (this.fragment.needWebMonitor && this.fragment.mActivity != null) {
                    this.fragment.needWebMonitor = false;
                    this.fragment.finishTime = System.currentTimeMillis() - this.fragment.loadStartTimeEnd;
                    WebViewUtils.reportWebSpeed(this.fragment.urlRecord, "UCWebViewFragment", this.fragment.mActivity.toString(), "", 0.0d, (double) this.fragment.initTime, (double) this.fragment.loadStartTime, (double) this.fragment.finishTime);
                }
            }
        }

        /**
         * Passes the view and its callback to showCustomView.
         */
        @Override
        public void i(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            fragment.showCustomView(view, customViewCallback);
        }
    }

    /**
     * Web view client that updates the fragment's views and timestamps as a page starts, finishes
     * or fails.
     */
    public static class CurWVUCWebViewClient extends WVUCWebViewClient {
        public UCWebViewFragment fragment;

        public CurWVUCWebViewClient(UCWebViewFragment fragment) {
            super(fragment.mActivity);
            this.fragment = fragment;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (this.fragment != null) {
                this.fragment.pageFinished = true;
            }
            if (this.fragment.mCurWebView != null) {
                this.fragment.mCurWebView.setVisibility(View.VISIBLE);
            }
            if (this.fragment.mLoadingBg != null) {
                this.fragment.mLoadingBg.setVisibility(View.GONE);
            }
            if (this.fragment.mProgressBar != null) {
                this.fragment.mProgressBar.setVisibility(View.GONE);
            }
            if (this.fragment.needWebMonitor && this.fragment.mActivity != null) {
                this.fragment.needWebMonitor = false;
                this.fragment.finishTime = System.currentTimeMillis() - this.fragment.loadStartTimeEnd;
                WebViewUtils.reportWebSpeed(this.fragment.urlRecord, "UCWebViewFragment", this.fragment.mActivity.toString(), "", 0.0d, (double) this.fragment.initTime, (double) this.fragment.loadStartTime, (double) this.fragment.finishTime);
            }
            // An activation requested before the page finished loading is delivered now.
            // sendActivateEvent is set only by sendActivateEventFromViewPager while pageFinished
            // was false. Clearing it first means the deferred event fires once.
            if (this.fragment != null && this.fragment.mCurWebView != null && this.fragment.sendActivateEvent) {
                this.fragment.sendActivateEvent = false;
                WVStandardEventCenter.a(this.fragment.mCurWebView, "WV.Event.APP.PageActivate", "{}");
            }
        }

        /**
         * Shows the progress bar and stamps the start of page loading.
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (this.fragment.mProgressBar != null) {
                this.fragment.mProgressBar.setVisibility(View.VISIBLE);
            }
            // loadStartTimeStart is set by fragmentVisible right after the load call, so the
            // difference measures the wait before the page started.
            this.fragment.loadStartTimeEnd = System.currentTimeMillis();
            this.fragment.loadStartTime = this.fragment.loadStartTimeEnd - this.fragment.loadStartTimeStart;
        }

        /**
         * Hides the bar and loading background so neither stays on screen after a failed load; the
         * web view's own visibility is left as is.
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (this.fragment.mLoadingBg != null) {
                this.fragment.mLoadingBg.setVisibility(View.GONE);
            }
            if (this.fragment.mProgressBar != null) {
                this.fragment.mProgressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Returning true for every URL tells the web view the host handled it, so link navigations
         * are not loaded in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return true;
        }
    }

    /**
     * Undoes showCustomView: notifies the saved callback, shows the web view, empties and detaches
     * the container, clears full screen, shows the action bar and locks portrait.
     */
    private void hideCustomView() {
        if (this.mActivity != null && mCurWebView != null) {
            // Exceptions from the callback are caught so the view restoration below still runs.
            try {
                WebChromeClient.CustomViewCallback customViewCallback = this.mCallBack;
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCurWebView.setVisibility(View.VISIBLE);
            mPlayerContainer.removeAllViews();
            mPlayerContainer.setVisibility(View.GONE);
            mRootView.removeView(mPlayerContainer);
            setFullScreen(false);
            Activity activity = this.mActivity;
            if (activity instanceof AppCompatActivity) {
                ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.show();
                }
            }
            this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Builds the web view once: applies settings, then adds the web view, loading background and
     * progress bar to the container in that order. Later RelativeLayout children draw on top, so
     * the background and bar cover the page.
     */
    private void initWebView() {
        long start = System.currentTimeMillis();
        this.mCurWebView = getWebView();
        this.mCurWebView.setHorizontalScrollBarEnabled(false);
        this.mCurWebView.setVerticalScrollBarEnabled(false);
        WebSettings settings = this.mCurWebView.getSettings();
        // Failure of this call is ignored so the remaining settings are still applied.
        try {
            settings.b(true);
        } catch (Exception unused) {
        }
        synchronized (settings) {
            settings.a.setUseWideViewPort(true);
        }
        settings.a.setLoadWithOverviewMode(true);
        settings.a.setSupportZoom(true);
        settings.a.setBuiltInZoomControls(true);
        settings.a.setNeedInitialFocus(true);
        settings.c(0);
        // Views and clients are attached only when both the web view and the activity exist;
        // otherwise a log line is written.
        if (this.mCurWebView == null || this.mActivity == null) {
            TaoLog.a("WVUCWebViewFragment", "some is null");
        } else {
            mWebContainer.addView(this.mCurWebView);
            // The loading background is created only when the host activity's local class name
            // equals this string, ignoring case.
            if ("com.youku.HomePageEntry".equalsIgnoreCase(this.mActivity.getLocalClassName())) {
                this.mLoadingBg = new View(this.mActivity);
                this.mLoadingBg.setBackgroundResource(R.drawable.web_loading_bg);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.mLoadingBg.setLayoutParams(layoutParams);
                this.mLoadingBg.setVisibility(View.VISIBLE);
                LinkedList<LoadBgListener> loadBgListeners = WebViewUtils.loadBgListeners;
                if (loadBgListeners != null) {
                    loadBgListeners.add(this);
                }
                mWebContainer.addView(this.mLoadingBg);
            }
            // Horizontal style with max 100, so the chrome client's progress values map directly
            // onto it.
            this.mProgressBar = new ProgressBar(this.mActivity, null, android.R.attr.progressBarStyleHorizontal);
            Context context = this.mActivity;
            List<String> list = WebViewUtils.testUrls;
            // 2dp high progress bar pinned to the top
            int progressBarHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, context.getResources().getDisplayMetrics()) + 0.5f);
            // The +0.5 rounds to the nearest pixel: at density 2.625, 2 dp is 5.25 px, plus 0.5 is
            // 5.75, truncated to 5.
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, progressBarHeight);
            progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.mProgressBar.setProgressDrawable(this.mActivity.getResources().getDrawable(R.drawable.web_progress_bar));
            this.mProgressBar.setMax(100);
            this.mProgressBar.setLayoutParams(progressBarParams);
            this.mProgressBar.setVisibility(View.GONE);
            mWebContainer.addView(this.mProgressBar);
        }
        WebViewUtils.initWindVane(this.mActivity);
        if (!(this.mCurWebView == null || this.mActivity == null)) {
            // Inflated with no parent, so it stays detached until showCustomView adds it to the
            // content root.
            this.mPlayerContainer = (ViewGroup) LayoutInflater.from(this.mActivity).inflate(R.layout.webview_video_container, null, false);
            this.mPlayerContainer.setBackgroundColor(Color.BLACK);
            this.mPlayerContainer.setVisibility(View.GONE);
            ViewGroup viewGroup = this.mPlayerContainer;
            if (viewGroup != null) {
                // Back while the container is visible closes the custom view and consumes the key;
                // every other case returns false and lets the event pass on.
                viewGroup.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        boolean containerVisible = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (UCWebViewFragment.this.mPlayerContainer.getVisibility() == View.VISIBLE) {
                                containerVisible = true;
                            }
                            if (containerVisible) {
                                UCWebViewFragment.this.hideCustomView();
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
            this.mCurWebView.setWebChromeClient(new CurWVUCWebChromeClient(this));
            this.mCurWebView.setWebViewClient(new CurWVUCWebViewClient(this));
        }
        // Runs after the clients are installed, so the listener sees a configured web view.
        OnUCWebViewCreatedListener onUCWebViewCreatedListener = this.mOnUCWebViewCreatedListener;
        if (onUCWebViewCreatedListener != null) {
            onUCWebViewCreatedListener.setOnUCWebViewCreated(this.mCurWebView, this.savedIns);
        }
        this.initTime = System.currentTimeMillis() - start;
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask changes only that bit, so passing 0 clears it. For
     * a child activity the parent's window is changed instead.
     */
    private void setFullScreen(boolean full) {
        Activity activity = this.mActivity;
        if (activity != null) {
            int flags = full ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
            if (activity.isChild()) {
                this.mActivity.getParent().getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                this.mActivity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Hides the web view, finds the content root (the parent's for a child activity), places the
     * view in the black container there and stores the callback. It then goes full screen, hides
     * the action bar and lets the sensor choose the orientation. Each call needs a matching
     * hideCustomView, because a view can have only one parent.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (this.mActivity != null && mCurWebView != null) {
            mCurWebView.setVisibility(View.GONE);
            if (this.mActivity.isChild()) {
                this.mRootView = (ViewGroup)
                        this.mActivity.getParent().findViewById(android.R.id.content);
            } else {
                this.mRootView = (ViewGroup)
                        this.mActivity.findViewById(android.R.id.content);
            }
            mPlayerContainer.addView(view);
            mPlayerContainer.setVisibility(View.VISIBLE);
            this.mRootView.addView(mPlayerContainer);
            this.mCallBack = customViewCallback;
            setFullScreen(true);
            Activity activity = this.mActivity;
            if (activity instanceof AppCompatActivity) {
                ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.hide();
                }
            }
            this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Returns at once without an attached activity. The first call builds the web view, every call
     * refreshes its JSON tag, and the first call also loads content from the arguments and
     * returns; later calls only resume the web view.
     */
    public void fragmentVisible() {
        if (this.mActivity == null) {
            return;
        }
        this.delayLoad = false;
        if (!isWebInit) {
            initWebView();
            isWebInit = true;
        }
        Bundle arguments = getArguments();
        // The tag holds "isPopPage" from the "isDaZuo" argument and "isActived" from the selection
        // flag; sendDeactivateEvent updates this same object.
        if (!(arguments == null || getWebView() == null)) {
            boolean isPopPage = arguments.getBoolean("isDaZuo", false);
            boolean active = this.isFragmentSelected;
            JSONObject tag = new JSONObject();
            try {
                tag.put("isPopPage", isPopPage);
                tag.put("isActived", active);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getWebView().setTag(tag);
        }
        if (!isLoaded) {
            isLoaded = true;
            if (!(arguments == null || getWebView() == null)) {
                String url = arguments.getString("url");
                String data = arguments.getString(KEY_EXTRA_URL_DATA);
                // Default -1 is opaque white; the value is applied before loading so the first
                // paint uses it.
                int bgColor = arguments.getInt(KEY_EXTRA_VIEW_BG, -1);
                getWebView().setBackgroundColor(bgColor);
                getWebView().setVisibility(arguments.getBoolean(KEY_EXTRA_VIEW_INVISIBLE) ? View.INVISIBLE : View.VISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    // A url argument beginning with the exact text "<!DOCTYPE>" is passed as HTML
                    // markup to loadData instead of being navigated to.
                    if (url.startsWith("<!DOCTYPE>")) {
                        getWebView().loadData(url, "text/html; charset=UTF-8", null);
                        // Stamped after the load call; onPageStarted subtracts it to get
                        // loadStartTime.
                        this.loadStartTimeStart = System.currentTimeMillis();
                    } else {
                        getWebView().loadUrl(url);
                        this.loadStartTimeStart = System.currentTimeMillis();
                    }
                } else if (!TextUtils.isEmpty(data)) {
                    getWebView().loadData(data, "text/html", "utf-8");
                    this.loadStartTimeStart = System.currentTimeMillis();
                }
            }
            // Returning here keeps the first visible call from also running the resume code below.
            return;
        }
        // Later calls resume the web view and its timers, undoing the onPause from onStop.
        WVUCWebView wVUCWebView = this.mCurWebView;
        List<String> list = WebViewUtils.testUrls;
        if (wVUCWebView != null) {
            wVUCWebView.onResume();
            wVUCWebView.resumeTimers();
        }
    }

    /**
     * LoadBgListener accessor for the current web view, null before initWebView.
     */
    @Override
    public IWVWebView getBgCurWebView() {
        return this.mCurWebView;
    }

    public WVUCWebView getCurWebView() {
        return this.mCurWebView;
    }

    /**
     * Hides the loading background if one was created; the shared listener list can call this.
     */
    @Override
    public void hideLoadingBg() {
        View view = this.mLoadingBg;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The activity saved here is what all other methods check before touching views.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Stores the saved state for the creation listener, reports the web view type when arguments
     * and activity exist, and registers a config listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedIns = savedInstanceState;
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mCurUrl = arguments.getString("url");
            if (this.mActivity != null) {
                WebViewUtils.reportWebViewType(this.mCurUrl, "UCWebViewFragment", this.mActivity.getLocalClassName(), this.mActivity.getLocalClassName());
            }
        }
        // Mirrors the remote "forceUCWebFragment" switch into local preferences
        this.orangeConfigListener = new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                String forceUCWebFragment = OrangeConfigImpl.k.d("webview_config", "forceUCWebFragment", "0");
                // apply() writes the preference asynchronously, so the update does not block this
                // callback.
                SharedPreferences.Editor edit = UCWebViewFragment.this.mActivity.getSharedPreferences("webview_config", Context.MODE_PRIVATE).edit();
                edit.putString("forceUCWebFragment", forceUCWebFragment);
                edit.apply();
            }
        };
        this.orangeKey = new String[]{"webview_config"};
        // Registered with this key array and listener; onDestroy unregisters using the same two
        // objects.
        OrangeConfigImpl.k.f(this.orangeKey, this.orangeConfigListener, true);
    }

    /**
     * Returns an empty full-size container; the web view is only added to it once fragmentVisible
     * runs initWebView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mWebContainer = new RelativeLayout(this.mActivity);
        this.mWebContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this.mWebContainer;
    }

    /**
     * Unregisters from the shared list and the config service, then clears the load flags so the
     * next fragmentVisible rebuilds the web view and loads the arguments again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LinkedList<LoadBgListener> loadBgListeners = WebViewUtils.loadBgListeners;
        if (loadBgListeners != null) {
            loadBgListeners.remove(this);
        }
        String[] keys = this.orangeKey;
        if (keys != null) {
            OrangeConfigListenerV1 listener = this.orangeConfigListener;
            if (listener != null) {
                OrangeConfigImpl.k.i(keys, listener);
            }
        }
        this.isLoaded = false;
        this.isWebInit = false;
        this.needWebMonitor = true;
        this.pageFinished = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no activity or no delayLoad fragmentVisible is called, and it returns at once if
        // there is no activity; with delayLoad set it runs only when the user-visible hint is
        // true.
        if (this.mActivity == null || !this.delayLoad) {
            fragmentVisible();
        } else if (getUserVisibleHint()) {
            fragmentVisible();
        }
    }

    /**
     * Pauses only the web view; its timers are not paused here, although fragmentVisible resumes
     * them.
     */
    @Override
    public void onStop() {
        super.onStop();
        WVUCWebView wVUCWebView = this.mCurWebView;
        List<String> list = WebViewUtils.testUrls;
        if (wVUCWebView != null) {
            wVUCWebView.onPause();
        }
    }

    /**
     * Sends the activation at once without checking pageFinished; with no web view the event is
     * dropped, but the selection flag is still set.
     */
    public void sendActivateEvent() {
        this.isFragmentSelected = true;
        WVUCWebView wVUCWebView = this.mCurWebView;
        if (wVUCWebView != null) {
            WVStandardEventCenter.a(wVUCWebView, "WV.Event.APP.PageActivate", "{}");
        }
    }

    /**
     * Sends at once if the page has finished, otherwise marks it pending for onPageFinished.
     */
    public void sendActivateEventFromViewPager() {
        this.isFragmentSelected = true;
        if (this.pageFinished) {
            WVStandardEventCenter.a(this.mCurWebView, "WV.Event.APP.PageActivate", "{}");
        } else {
            this.sendActivateEvent = true;
        }
    }

    /**
     * Sends the deactivation event, then sets "isActived" to false in the web view's JSON tag
     * created by fragmentVisible.
     */
    public void sendDeactivateEvent() {
        this.isFragmentSelected = false;
        WVUCWebView wVUCWebView = this.mCurWebView;
        if (wVUCWebView != null) {
            WVStandardEventCenter.a(wVUCWebView, "WV.Event.APP.PageDeactivate", "{}");
        }
        WVUCWebView wVUCWebView2 = this.mCurWebView;
        if (wVUCWebView2 != null) {
            JSONObject tag = (JSONObject) wVUCWebView2.getTag();
            if (tag != null) {
                try {
                    tag.put("isActived", this.isFragmentSelected);
                    this.mCurWebView.setTag(tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only read by onResume, so it must be set before the fragment resumes to delay the first
     * load.
     */
    public void setDelayLoad(boolean delayLoad) {
        this.delayLoad = delayLoad;
    }

    /**
     * The listener is only called from initWebView, so it has to be set before the first
     * fragmentVisible to receive the web view.
     */
    public void setOnUCWebViewCreatedListener(OnUCWebViewCreatedListener onUCWebViewCreatedListener) {
        this.mOnUCWebViewCreatedListener = onUCWebViewCreatedListener;
    }
}
