/*
 * Shows a payment page in a WebView. The "payUrl" intent extra is loaded as HTML content with
 * scripts, DOM storage and cookies turned on. Each http link is passed to the Alipay PayTask
 * first. If the SDK takes the link over, the activity sets RESULT_OK and closes on the SDK
 * callback; otherwise the WebView loads the link itself. Back navigation moves through WebView
 * history before leaving.
 */
package com.eldedex.tcbasecommon.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.general.BaseActivity;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class H5PayActivity extends BaseActivity {


    public WebView webView;
    public String payUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_h5pay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            payUrl = getIntent().getStringExtra("payUrl");
        }
        if (TextUtils.isEmpty(payUrl)) {
            finish();
        }

        webView = (WebView) findViewById(R.id.wv_pay);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webSettings.setDomStorageEnabled(true);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new MyWebViewClient());
        // The extra is passed as the document body, not fetched as a URL, and it has no base URL.
        webView.loadDataWithBaseURL(null, payUrl, "text/html", "UTF-8", null);

        // Remote WebView debugging is turned on only in debuggable builds.
        if (AppInfoProviderProxy.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy. Errors from destroy are swallowed, and the field
        // is set to null so later calls see that it is gone.
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ignored) {
            }
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class MyWebViewClient extends WebViewClient {

        private MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String curUrl) {
            // "https" also starts with "http", so every web link goes to the payment SDK.
            if (curUrl.startsWith("http") || curUrl.startsWith("https")) {
                PayTask payTask = new PayTask(H5PayActivity.this);
                boolean isIntercepted = payTask.payInterceptorWithUrl(curUrl, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // Finishes with RESULT_OK once the SDK calls back, without reading the
                        // result model.
                        H5PayActivity.this.setResult(RESULT_OK);
                        H5PayActivity.this.finish();
                    }
                });
                // A link the SDK does not take over is loaded in this WebView.
                if (!isIntercepted) {
                    view.loadUrl(curUrl);
                }
                return true;
            } else {
                // Links that are not http are consumed, so the WebView does not open them.
                return true;
            }
        }
    }

}
