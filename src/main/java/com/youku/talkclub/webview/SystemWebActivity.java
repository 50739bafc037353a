package com.youku.talkclub.webview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Shows one web page (the agreement links of the privacy dialog) in a plain android.webkit.WebView.
 * The page URL is the intent data, URL-encoded by DialogUtils; links stay inside this screen and
 * Back walks the page history before closing it.
 */
public class SystemWebActivity extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        setContentView(webView);

        String url = pageUrl(getIntent() == null ? null : getIntent().getDataString());
        // Without a URL there is nothing to show.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * The decoded page URL: "https%3A%2F%2Fterms.example%2Fa.html" becomes
     * "https://terms.example/a.html". Data that already has a scheme is not encoded and is returned
     * unchanged.
     */
    public static String pageUrl(String data) {
        if (TextUtils.isEmpty(data) || Uri.parse(data).getScheme() != null) {
            return data;
        }
        try {
            String decoded = URLDecoder.decode(data, "UTF-8");
            return Uri.parse(decoded).getScheme() != null ? decoded : data;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return data;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
