// Stand-in for the WindVane hybrid SDK (not served): a JS plugin. The bridge creates one per web view
// and plugin name, initialises it and hands it each call as execute(action, params, callback).
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    public Context mContext;
    public IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /** The form the bridge calls; paramObj is the plugin's registration object. */
    public void initialize(Context context, IWVWebView webView, Object paramObj) {
        initialize(context, webView);
    }

    /** Handles one call; false when the action is not this plugin's. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
