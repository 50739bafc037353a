/*
 * Customises page loading for WebViewActivity and writes its results straight into the activity's
 * public fields. Image requests can be fetched synchronously through YKNetwork when a config
 * switch is on. Start and finish callbacks record pageStartTime, loadTime, renderingTime and
 * loadType, which the activity's userback events report later. Only the first finished page sends
 * a pagefinish UT event. URL navigations not consumed by the wrapper are filtered, and shareInfo
 * is cleared before a new page loads.
 */
package com.youku.ui.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.util.WVUrlUtil;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.taobao.orange.OrangeConfigImpl;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.interaction.utils.WebViewUtils;
import com.youku.interaction.views.WebViewWrapper;
import com.youku.network.YKNetwork;
import com.youku.network.YKResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PageWebViewClient extends WebViewWrapper.WebViewClient {

    private final WebViewActivity activity;

    PageWebViewClient(WebViewActivity activity, WebViewWrapper wrapper) {
        super(wrapper);
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;
        // The network path is on only when the value returned for
        // webview_usenetworksdk/usenetworksdk equals "1", ignoring case; with the default "0"
        // every request goes to the wrapper.
        boolean enableNetworkSDK = "1".equalsIgnoreCase(OrangeConfigImpl.k.d("webview_usenetworksdk", "usenetworksdk", "0"));
        // Any URL for which WVCacheManager.c().e returns true skips the network path.
        if (enableNetworkSDK && !WVCacheManager.c().e(url)) {
            // Matching looks for the extension anywhere in the lowercased URL, so a query such as
            // f=a.png also qualifies here, while the MIME choice below needs the URL to end with
            // it.
            boolean matchType = url.toLowerCase().contains(".jpg") || url.toLowerCase().contains(".jpeg") || url.toLowerCase().contains(".png");
            if (matchType) {
                YKNetwork.Builder builder = new YKNetwork.Builder();
                builder.request.url = url;
                YKNetwork network = builder.build();
                // 同步获取返回结果
                YKResponse ykResponse = network.syncCall();
                if (ykResponse != null) {
                    if (ykResponse.isSuccess()) {
                        byte[] data = ykResponse.bodyBytes;
                        // Example: a path ending in a.JPG is lowercased and served as image/jpeg,
                        // but one ending in a.png?x=1 fails both endsWith checks and falls back to
                        // the wrapper even after a successful download.
                        if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg")) {
                            response = new WebResourceResponse("image/jpeg", "UTF-8", new ByteArrayInputStream(data));
                        } else if (url.toLowerCase().endsWith(".png")) {
                            response = new WebResourceResponse("image/png", "UTF-8", new ByteArrayInputStream(data));
                        } else {
                            response = super.shouldInterceptRequest(view, url);
                        }
                    } else {
                        // A failed or null response also falls back to the wrapper, so the page
                        // still gets the image through the normal path.
                        response = super.shouldInterceptRequest(view, url);
                    }
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
            } else {
                response = super.shouldInterceptRequest(view, url);
            }
        } else {
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // loadTime runs from the loadUrl call in onCreate to the start of the page: startLoadTime
        // 1000 and a start at 1250 give 250 ms. Every later page start overwrites both values.
        activity.pageStartTime = System.currentTimeMillis();
        activity.loadTime = activity.pageStartTime - activity.startLoadTime;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.setTitle(view.getTitle());
        activity.recordEvent(1);

        // Marks that a page has finished; loadtype stays "N" in the userback event if the user
        // leaves before any finish.
        activity.loadType = "Y";
        long curTime = System.currentTimeMillis();
        // Measured from the most recent onPageStarted, so for a redirect chain it covers only the
        // last page.
        activity.renderingTime = curTime - activity.pageStartTime;

        // Only the first finish per activity is reported, and finishtime counts from onCreate's
        // createTime, not from the page start.
        if (activity.firstPageFinished) {
            activity.firstPageFinished = false;
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youkuh5");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "pagefinish");
            Map<String, String> args = new HashMap<>();
            args.put("url", activity.url);
            args.put("finishtime", String.valueOf(System.currentTimeMillis() - activity.createTime));
            args.put("linktype", activity.linkType);
            builder.setProperties(args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        int state = WebViewActivity.DEFAULT_STATE;
        activity.recordEvent(-1);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean consumed = super.shouldOverrideUrlLoading(view, url);
        // Only navigations the wrapper did not consume reach these checks; consumed ones keep the
        // current shareInfo.
        if (!consumed) {
            // A URL for which WVUrlUtil.d returns false is reported as handled, so the web view
            // never loads it and shareInfo stays. Otherwise the cleared shareInfo leaves
            // showShareDialog doing nothing until the new page calls setShareInfo.
            if (!WVUrlUtil.d(url)) {
                return true;
            }

            //重新加载新页面之前，清空shareinfo内容
            activity.shareInfo = null;
        }

        WebView.HitTestResult result = null;
        if (view != null) {
            result = view.getHitTestResult();
        }
        if (result != null && (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            if (activity.needRecord) {
                if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                    List<String> testUrls = WebViewUtils.testUrls;
                }
            }
        }
        // Returns the wrapper's decision; false lets the web view load the URL itself.
        return consumed;
    }
}
