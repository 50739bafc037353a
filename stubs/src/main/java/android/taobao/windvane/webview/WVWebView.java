// Stand-in for the WindVane hybrid SDK (not served): the WindVane web view on android.webkit. JavaScript is
// on; page calls reach the plugins through "hybrid://" navigations, prompt("wv_hybrid:" + url) and the
// __windvane__.call(url) interface.
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVEventService;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WVWebView extends WebView implements IWVWebView {
    public static final String BRIDGE_NAME = "__windvane__";

    private boolean jsInterfaceOn;

    public WVWebView(Context context) {
        super(context);
        init();
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Throwable ignored) {
        }
        setWebViewClient(new WVWebViewClient(getContext()));
        setWebChromeClient(new WVWebChromeClient(getContext()));
        WVEventService.c().b(3001, this, null);
    }

    /** The page-side entry of the bridge. */
    public final class Bridge {
        @JavascriptInterface
        public void call(String url) {
            WVJsBridge.d().callMethod(WVWebView.this, url);
        }
    }

    /** Turns the __windvane__ JavaScript interface on or off. */
    public void supportJavascriptInterface(boolean support) {
        if (support && !jsInterfaceOn) {
            addJavascriptInterface(new Bridge(), BRIDGE_NAME);
            jsInterfaceOn = true;
        } else if (!support && jsInterfaceOn) {
            removeJavascriptInterface(BRIDGE_NAME);
            jsInterfaceOn = false;
        }
    }

    /** Goes back in the history; false when there is none. */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Hands an activity result to this page's plugins. */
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
    public void destroy() {
        WVJsBridge.d().onDestroy(this);
        super.destroy();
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
