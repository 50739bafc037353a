/*
 * Handles three bridge actions: closeActivity and close finish the hosting activity with a result
 * code, and hideLoadingBg calls hideLoadingBg on each LoadBgListener tied to this web view. Other
 * actions return false.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import com.youku.interaction.listener.LoadBgListener;
import com.youku.interaction.utils.WebViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WVActionJSBridge extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        if ("closeActivity".equals(action) || "close".equals(action)) {
            final JSONObject obj;
            try {
                obj = new JSONObject(params);
            } catch (JSONException e) {
                callback.d("{}");
                return true;
            }
            Activity activity = null;
            // Only a context implementing IWebViewActivity is used, and it is cast to Activity, so
            // such a context must also be an Activity.
            Context context = this.mWebView.getContext();
            if (context instanceof IWebViewActivity) {
                activity = (Activity)context;
            }
            if (activity != null) {
                // result defaults to RESULT_OK; for example {"result":0} passes RESULT_CANCELED.
                int resultCode = obj.optInt("result", Activity.RESULT_OK);
                activity.setResult(resultCode);
                activity.finish();
                callback.f(WVResult.c);
            } else {
                callback.d("{}");
            }
            return true;
        } else if ("hideLoadingBg".equals(action)) {

            try {
                // The parsed object is discarded; parsing only rejects malformed params.
                new JSONObject(params);
            } catch (JSONException e) {
                callback.d("{}");
                return true;
            }

            IWVWebView curWebView = this.mWebView;
            for(LoadBgListener loadBgListener : WebViewUtils.loadBgListeners){
                // Listeners are matched by reference to this plugin's web view, so listeners for
                // other web views are skipped.
                if(curWebView == loadBgListener.getBgCurWebView()){
                    loadBgListener.hideLoadingBg();
                }
            }
            callback.f(WVResult.c);

            return true;
        } else {
            return false;
        }
    }
}
