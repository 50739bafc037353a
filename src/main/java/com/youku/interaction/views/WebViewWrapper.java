/*
 * Hosts a WindVane web view inside a FrameLayout together with a progress bar, a loading
 * background and an error container, and switches which of them is visible as page loads start,
 * finish or fail. The nested WebViewClient and WebChromeClient keep a back reference to the
 * wrapper and write its fields directly: load timestamps, pageFinished, failingUrl and
 * touchIconUrl. Load timing is reported by whichever comes first, onPageFinished or a progress of
 * 100; both clear needWebMonitor so only one report is sent until it is set true again. A
 * page-activate event asked for before the page finishes is held in sendActivateEvent and fired
 * from onPageFinished. Every constructor runs init, which inflates the layout before initWebView
 * installs the clients, the download listener and the settings.
 */
package com.youku.interaction.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.interaction.utils.UploadController;
import com.youku.interaction.utils.UploadHandler;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.usercenter.passport.PassportManager;

import java.lang.ref.WeakReference;

public class WebViewWrapper extends FrameLayout {

  private static final String TAG = "WebViewWrapper";
  private static final String TAG_CONSOLE = "WebViewWrapperConsole";

  private WVWebView mWebView;
  private FrameLayout mErrorContainer;
  private ProgressBar mProgressBar;
  private View loadingBg;
  private WebViewClient webViewClient;
  private WebChromeClient webChromeClient;
  private ShareInfo shareInfo;
  private boolean sendActivateEvent = false;
  public boolean pageFinished = false;

  private ViewGroup webBanner;

  private Bundle mExtraBundle;

  /**
   * Timing fields: loadStartTimeStart is set by callers, not in this class. With
   * loadStartTimeStart = 1000, onPageStarted at 1300 and finish at 2000, loadStartTime becomes 300
   * and finishTime becomes 700.
   */
  public long loadStartTimeStart;
  public long loadStartTimeEnd;
  public long loadStartTime;
  public long finishTime;

  /**
   * Passed to reportWebSpeed as the page address; nothing in this class assigns it.
   */
  public String urlRecord;

  /**
   * Set by onReceivedError and cleared by onPageStarted; reloadWithUA compares it with the current
   * URL.
   */
  private String failingUrl;

  public boolean showProgress = true;

  private String schemeExtra;

  private String touchIconUrl;

  private String ruleSuccess = "(taobao|taopiaopiao)\\.com/app/movie.+\\?.*bc_close=(\\d)";
  private String ruleFail = "(taobao|taopiaopiao)\\.com/app/movie.+\\?.*";
  private static final String TPP_PAY_URL = "//d.m.taobao.com/goAlipay.htm?";
  private static final int ALIPAY_EMPTY_ORDER = 10009;
  private static final int ALIPAY_ERROR_CODE = 10010;
  private static final String TPP_FAIL_CODE = "4000";
  private static final String TPP_BACK_CODE = "6001";
  private String TPP_backURL;
  private String TPP_unSuccessUrl;
  private String return_url;
  private boolean alipayFromTBZ;
  /**
   * Load time is reported at most once until this is set back to true.
   */
  public boolean needWebMonitor = true; // 网页加载标识，保证加载耗时只上报一次

  public WebViewWrapper(Context context) {
    super(context);
    init();
  }

  public WebViewWrapper(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public WebViewWrapper(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void clearTPPUrlCache() {
    TPP_backURL = null;
    TPP_unSuccessUrl = null;
    return_url = null;
    alipayFromTBZ = false;
  }

  /**
   * Makes only the expected view visible among the web view, error container and progress bar;
   * loadingBg is not part of this set and is hidden separately.
   */
  private void ensureView(View expected) {
    ensureView(mWebView, expected);
    ensureView(mErrorContainer, expected);
    ensureView(mProgressBar, expected);
  }

  private void ensureView(View checked, View expected) {
    checked.setVisibility(checked == expected ? View.VISIBLE : View.GONE);
  }

  /**
   * If inflation fails twice, this returns early and mWebView stays null, so the methods that
   * check mWebView for null do nothing afterwards.
   */
  private void init() {

    WebViewUtils.initWindVane(getContext());
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View root = null;
    try {
      root = inflater.inflate(R.layout.webview_layout, this, true);
    }catch(Exception  e){
      AdapterForTLog.loge("WebViewWrapper.init", "inflate exception first", e);
      e.printStackTrace();

      // A second inflate is tried once after the first throws.
      try {
        root = inflater.inflate(R.layout.webview_layout, this, true);
      } catch(Exception  e1) {
        AdapterForTLog.loge("WebViewWrapper.init", "inflate exception twice", e1);
        e1.printStackTrace();
      }
    }

    if(root == null){
      AdapterForTLog.loge("WebViewWrapper.init", "Create Error! RootView is null");
      return;
    }
    mWebView = (WVWebView) findViewById(R.id.webview);
    // 打开 JavaScript 接口
    mWebView.supportJavascriptInterface(true);

    loadingBg = findViewById(R.id.video_detail_loading_layout);
    loadingBg.setVisibility(View.GONE);
    mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

    // The error container is added after the inflated layout, so it is drawn above it when
    // visible.
    mErrorContainer = new FrameLayout(getContext());
    addView(mErrorContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mErrorContainer.setVisibility(View.GONE);
    mProgressBar.setVisibility(View.GONE);
    webBanner = (ViewGroup) findViewById(R.id.web_banner);

    initWebView();
  }

  public DownloadListener downloadListener;

  /**
   * The download listener is kept in a field so enableDownloadApk can reattach the same instance
   * later.
   */
  private void initWebView() {
    webViewClient = new WebViewClient(this);
    webChromeClient = new WebChromeClient(this);

    setWebViewClient(webViewClient);
    setWebChromeClient(webChromeClient);
    downloadListener = new DownloadListener(getContext());
    mWebView.setDownloadListener(downloadListener);

    // Removes these three named JavaScript interfaces, so pages cannot call them.
    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    mWebView.removeJavascriptInterface("accessibility");
    mWebView.removeJavascriptInterface("accessibilityTraversal");

    mWebView.requestFocus();
    mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

    WebSettings webSettings = mWebView.getSettings();

    WebViewUtils.configureWebSettings(getContext(), webSettings);
    String ttid = GlobalConfig.b().e;
    String ttid_f = GlobalConfig.b().f;
    // Only when both config values are non-empty, every " AliApp(...)" segment is cut from the
    // user agent. Splitting on the lazy pattern and joining with "" turns "Mozilla/5.0 AliApp(X/1)
    // Mobile" into "Mozilla/5.0 Mobile".
    if(!TextUtils.isEmpty(ttid) && !TextUtils.isEmpty(ttid_f)){
      String userAgent = webSettings.getUserAgentString();
      String[] list = userAgent.split(" AliApp\\(.*?\\)");
      userAgent = TextUtils.join("", list);
      webSettings.setUserAgentString(userAgent);
    }
  }

  public ShareInfo getShareInfo() {
    return shareInfo;
  }

  public ViewGroup getWebBanner() {
    return webBanner;
  }

  public WebView getWebView() {
    return mWebView;
  }

  public String getTouchIconUrl() {
    return touchIconUrl;
  }

  public String getSchemeExtra() {
    return schemeExtra;
  }

  /**
   * The client is stored only when a web view exists, so getWebViewClient matches what the web
   * view uses.
   */
  public void setWebViewClient(WebViewClient webViewClient) {
    if (mWebView != null) {
      this.webViewClient = webViewClient;
      mWebView.setWebViewClient(webViewClient);
    }
  }

  /**
   * Hiding takes effect at once. Showing again only takes effect at the next onPageStarted, which
   * is where the bar is made visible.
   */
  public void setShowProgress(boolean show) {
    if (mProgressBar == null) {
      return;
    }
    showProgress = show;
    if (!show) {
      mProgressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Passing false detaches the listener, so download requests from pages are not passed to
   * openApkUrl.
   */
  public void enableDownloadApk(boolean enable) {
    if (mWebView == null) {
      return;
    }
    if (enable) {
      mWebView.setDownloadListener(downloadListener);
    } else {
      mWebView.setDownloadListener(null);
    }
  }

  public void setSchemeExtra(String schemeExtra) {
    this.schemeExtra = schemeExtra;
  }

  public void loadUrl(String url) {
    mWebView.loadUrl(url);
  }

  public void clearView() {
    if (mWebView == null) {
      return;
    }
    mWebView.loadUrl("about:blank");
  }

  public void setWebChromeClient(WebChromeClient webChromeClient) {
    if (mWebView != null) {
      this.webChromeClient = webChromeClient;
      mWebView.setWebChromeClient(webChromeClient);
    }
  }

  public WebChromeClient getWebChromeClient() {
    return webChromeClient;
  }

  public WebViewClient getWebViewClient() {
    return webViewClient;
  }

  /**
   * Replaces the error content only; the container's visibility is still switched by ensureView on
   * error or finish.
   */
  public void setErrorView(View error) {
    mErrorContainer.removeAllViews();
    mErrorContainer.addView(error, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  public void setShareInfo(ShareInfo shareInfo) {
    this.shareInfo = shareInfo;
  }

  public View getLoadingBg() {
    return loadingBg;
  }

  /**
   * If the current URL differs from the one recorded by the last error, a plain reload is done.
   * Otherwise the current URL is loaded again through loadUrl. TextUtils.equals treats two nulls
   * as equal, so a null URL with no recorded error takes the loadUrl path.
   */
  public void reloadWithUA() {
    if (mWebView == null) {
      return;
    }

    boolean urlChanged = !TextUtils.equals(mWebView.getUrl(), failingUrl);
    if (urlChanged) {
      mWebView.reload();
    } else {
      mWebView.loadUrl(mWebView.getUrl());
    }
  }

  /**
   * Fires immediately once a page has finished. Otherwise the request is queued for
   * onPageFinished. pageFinished is never reset here, so after the first finish every call fires
   * at once.
   */
  public void sendActivateEventFromViewPager() {
    if (pageFinished) {
      WVStandardEventCenter.a(mWebView, "WV.Event.APP.PageActivate", "{}");
    } else {
      sendActivateEvent = true;
    }
  }

  /**
   * 传入扩展信息
   */
  public void putExdraData(Bundle extrasMap) {
    mExtraBundle = extrasMap;
  }

  public static class WebViewClient extends WVWebViewClient {

    private WebViewWrapper mWrapper;

    public WebViewClient(WebViewWrapper wrapper) {
      super(wrapper.getContext());
      this.mWrapper = wrapper;
    }

    @Deprecated
    public void executeWebViewLoadUrl(WebView view, String url) {
      view.loadUrl(url);
    }

    /**
     * Hook for subclasses; returning true makes shouldOverrideUrlLoading report the URL as
     * handled.
     */
    public boolean shouldExecuteCustomLoad(WebView view, String url) {
      return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      try {
        if (PassportManager.getInstance().shouldOverrideUrlLoading(view, url)) {
          return true;
        }
      } catch (Throwable e) {
        // 忽略登录处理中的异常
      }

      if (WebViewUtils.openByScheme(view.getContext(), url, view.getUrl(), mWrapper.getSchemeExtra()))
        return true;
      if (shouldExecuteCustomLoad(view, url))
        return true;
      if (super.shouldOverrideUrlLoading(view, url)) {
        return true;
      }
      return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (null != mWrapper) {
        mWrapper.pageFinished = true;
      }
      // Shows the web view and hides the error container and progress bar, so a page that finishes
      // after an error is shown again.
      mWrapper.ensureView(mWrapper.mWebView);
      if (mWrapper != null && mWrapper.loadingBg != null) {
        mWrapper.loadingBg.setVisibility(View.GONE);
      }

      if (mWrapper != null && mWrapper.needWebMonitor) {
        mWrapper.needWebMonitor = false;
        // Measured from onPageStarted, not from loadStartTimeStart.
        mWrapper.finishTime = System.currentTimeMillis() - mWrapper.loadStartTimeEnd;

        String containerName = "";
        String from = "";
        long initTime = 0;
        long startTime = 0;
        // Without the extras bundle, the report gets empty strings and zero times. Missing keys
        // give null strings and 0 longs.
        if (mWrapper.mExtraBundle != null) {
          containerName = mWrapper.mExtraBundle.getString("containerName");
          from = mWrapper.mExtraBundle.getString("from");
          initTime = mWrapper.mExtraBundle.getLong("initTime");
          startTime = mWrapper.mExtraBundle.getLong("startTime");
        }

        WebViewUtils.reportWebSpeed(mWrapper.urlRecord, containerName, from, "", startTime, initTime, mWrapper.loadStartTime, mWrapper.finishTime);
      }

      // Delivers a page-activate request that arrived before the page finished, then clears the
      // flag so it is sent only once.
      if (mWrapper != null && mWrapper.sendActivateEvent) {
        mWrapper.sendActivateEvent = false;
        WVStandardEventCenter.a((IWVWebView) mWrapper.getWebView(), "WV.Event.APP.PageActivate", "{}");
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);

      // loadStartTime is the gap between the caller-set loadStartTimeStart and the moment the page
      // actually started.
      mWrapper.loadStartTimeEnd = System.currentTimeMillis();
      mWrapper.loadStartTime = mWrapper.loadStartTimeEnd - mWrapper.loadStartTimeStart;

      // A new load starts with no recorded failure, so reloadWithUA takes the plain reload path
      // unless an error follows.
      mWrapper.failingUrl = null;
      if (mWrapper.showProgress) {
        mWrapper.mProgressBar.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // Records the failing URL for reloadWithUA and shows the error container in place of the web
      // view and progress bar.
      mWrapper.failingUrl = failingUrl;
      mWrapper.ensureView(mWrapper.mErrorContainer);
      if (mWrapper != null && mWrapper.loadingBg != null) {
        mWrapper.loadingBg.setVisibility(View.GONE);
      }
    }
  }

  public static class WebChromeClient extends WVWebChromeClient {

    /**
     * Without a controller, file chooser requests are not handled by this client.
     */
    private UploadController mUploadController;// 上传的处理类
    private WebViewWrapper mWrapper;

    public WebChromeClient(WebViewWrapper wrapper) {
      mWrapper = wrapper;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      // The progress value is applied only when showProgress is set, but at 100 the bar is hidden
      // either way.
      if (mWrapper.showProgress) {
        mWrapper.mProgressBar.setProgress(newProgress);
      }

      if (newProgress == 100) {
        mWrapper.mProgressBar.setVisibility(View.GONE);
        if (mWrapper != null && mWrapper.loadingBg != null) {
          mWrapper.loadingBg.setVisibility(View.GONE);
        }
      }

      // Same report as in onPageFinished; whichever callback reaches this first clears
      // needWebMonitor, and the other then skips it.
      if (newProgress == 100 && mWrapper != null && mWrapper.needWebMonitor) {
        mWrapper.needWebMonitor = false;
        mWrapper.finishTime = System.currentTimeMillis() - mWrapper.loadStartTimeEnd;

        String containerName = "";
        String from = "";
        long initTime = 0;
        long startTime = 0;
        if (mWrapper.mExtraBundle != null) {
          containerName = mWrapper.mExtraBundle.getString("containerName");
          from = mWrapper.mExtraBundle.getString("from");
          initTime = mWrapper.mExtraBundle.getLong("initTime");
          startTime = mWrapper.mExtraBundle.getLong("startTime");
        }

        WebViewUtils.reportWebSpeed(mWrapper.urlRecord, containerName, from, "", startTime, initTime, mWrapper.loadStartTime, mWrapper.finishTime);
      }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
      super.onReceivedTouchIconUrl(view, url, precomposed);
      // Stores the last reported icon URL for getTouchIconUrl.
      mWrapper.touchIconUrl = url;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      // Returning false when no controller is set leaves the request to WebView's default
      // handling.
      if (mUploadController != null) {
        mUploadController.openFileChooser(filePathCallback, UploadHandler.fromWebChromeParams(fileChooserParams));
        return true;
      }
      return false;
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
      if (mUploadController != null) {
        mUploadController.openFileChooser(uploadMsg, UploadHandler.fromAcceptType(acceptType));
      }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
      if (mUploadController != null) {
        mUploadController.openFileChooser(uploadMsg,
            UploadHandler.fromAcceptTypeAndCapture(acceptType, capture));
      }
    }

    /**
     * Detaches the handler from the old controller before dropping it.
     */
    public void resetUploadController() {
      if (mUploadController != null) {
        mUploadController.uploadHandler = null;
        mUploadController = null;
      }
    }

    /**
     * The previous controller's handler is cleared before the new controller replaces it.
     */
    public void setUploadController(UploadController uploadController) {
      if (mUploadController != null) {
        mUploadController.uploadHandler = null;
      }
      mUploadController = uploadController;
    }
  }

  /**
   * Holds the context weakly, so this listener does not keep the context alive; once the context
   * is collected, downloads are ignored.
   */
  public static class DownloadListener implements android.webkit.DownloadListener {

    // 防止内存泄露
    private WeakReference<Context> contextWeakReference;

    public DownloadListener(Context context) {
      contextWeakReference = new WeakReference<>(context);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      // APK handling is passed to WebViewUtils with the URL and content disposition; the user
      // agent, MIME type and length are not used.
      if (contextWeakReference.get() != null) {
        WebViewUtils.openApkUrl(contextWeakReference.get(), url, contentDisposition);
      }
    }
  }

  public static class ShareInfo {
  }
}
