// Stand-in for the WindVane hybrid SDK (not served): the WindVane web view on the UC stand-in. JavaScript
// is on; page calls reach the plugins as in WVWebView.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.uc.webview.export.WebView;

public class WVUCWebView extends WebView implements IWVWebView {

    public WVUCWebView(Context context) {
        this(context, null);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().b(true);
        setWebViewClient(new WVUCWebViewClient(context));
        setWebChromeClient(new WVUCWebChromeClient(context));
        addJavascriptInterface(new Bridge(), "__windvane__");
        WVEventService.c().b(3001, this, null);
    }

    /** The page-side entry of the bridge. */
    public final class Bridge {
        @JavascriptInterface
        public void call(String url) {
            WVJsBridge.d().callMethod(WVUCWebView.this, url);
        }
    }

    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WVJsBridge.d().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        WVJsBridge.d().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WVJsBridge.d().onPause(this);
    }

    @Override
    public void coreDestroy() {
        WVJsBridge.d().onDestroy(this);
        super.coreDestroy();
    }

    /** The URL of the page shown now. */
    public String getCurrentUrl() {
        return getUrl();
    }

    @Override
    public View getView() {
        return this;
    }
}
