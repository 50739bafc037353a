/*
 * Answers the bridge action getPageInfo with two boolean flags, isPopPage and isActived, read from
 * the hosting web view's tag when that tag is a JSONObject. The params string must parse as JSON,
 * but none of its fields are read. Any other action returns false.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否是pop页方法暴露
 */
public class DYKPopJSBridge extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getPageInfo".equals(action)) {
            JSONObject obj ;
            // Parsing only validates params; on malformed JSON "{}" goes to callback.d and no
            // result is built.
            try
            {
                obj = new JSONObject(params);
            }
            catch(JSONException e)
            {
                callback.d("{}");
                return true;
            }
            WVResult result = new WVResult();
            // false is passed for both keys first, so a null web view, a web view of another type,
            // or a tag that is null or not a JSONObject keeps these values.
            result.a("isPopPage", false);
            result.a("isActived", false);
            if (null != mWebView) {
                //UC
                if (mWebView instanceof WVUCWebView) {
                    Object webviewTag = ((WVUCWebView) mWebView).getTag();
                    if (null != webviewTag && webviewTag instanceof JSONObject) {
                        JSONObject tagObj = (JSONObject) webviewTag;
                        result.a("isPopPage", tagObj.optBoolean("isPopPage"));
                        result.a("isActived", tagObj.optBoolean("isActived"));
                    }
                }
                //系统
                else if (mWebView instanceof WebView) {
                    Object webviewTag = ((WebView) mWebView).getTag();
                    if (null != webviewTag && webviewTag instanceof JSONObject) {
                        JSONObject tagObj = (JSONObject) webviewTag;
                        result.a("isPopPage", tagObj.optBoolean("isPopPage"));
                        result.a("isActived", tagObj.optBoolean("isActived"));
                    }
                }
            }
            callback.f(result);
            return true;
        }
        return false;
    }
}
