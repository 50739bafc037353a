/*
 * Handles loadUrl by loading the URL into the current web view when shouldOverride is true, or
 * else starting the WebViewActivity class by name with the URL in its extras. For source "hudong"
 * it also attaches a youku-header string built from fixed platform fields and the screen
 * resolution. A non-empty url gets a result with error "1" through callback.f; an empty or missing
 * url gets "{}" through callback.d.
 */
package com.youku.interaction.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WVLoadBridge extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("loadUrl".equals(action)) {
            JSONObject obj ;
            try
            {
                obj = new JSONObject(params);
            }
            catch(JSONException e)
            {
                callback.d("{}");
                return true;
            }

            String url = obj.optString("url");
            boolean shouldOverride = obj.optBoolean("shouldOverride");
            int width = obj.optInt("width", -1);
            int height = obj.optInt("height", -1);
            String from = obj.optString("source");
            int dst = obj.optInt("dst", -1);
            int orientation = obj.optInt("orientation", 0);

            if (!TextUtils.isEmpty(url)) {
                WVResult result = new WVResult();
                // error is "1" on both paths, whether or not the activity start succeeds.
                result.b("error", "1");
                String scheme = Uri.parse(url).getScheme();
                Context context = this.mWebView.getContext();

                if (shouldOverride) {
                    // The page is replaced in this plugin's own web view, and no bundle or intent
                    // is built.
                    this.mWebView.loadUrl(url);
                } else {
                    Bundle bundle = new Bundle();
                    // 互动页面需要带上设备信息头
                    if ("hudong".equals(from)) {
                        Bundle deviceInfo = new Bundle();
                        Bundle youkuHeader = new Bundle();
                        WindowManager wm = (WindowManager)this.mWebView.getContext().getSystemService(Context.WINDOW_SERVICE);
                        int screenWidth = wm.getDefaultDisplay().getWidth();
                        int screenHeight = wm.getDefaultDisplay().getHeight();
                        // The header joins key=value pairs with ';', and HashMap iteration order
                        // is unspecified, so pair order may vary.
                        HashMap<String, String> deviceToken = new HashMap<>(12);
                        deviceToken.put("platform", "10");
                        deviceToken.put("platform_type", "102");
                        deviceToken.put("device", "2");
                        deviceToken.put("Sc", "1");
                        // Height comes first: a screen 1080 wide and 1920 tall gives 1920x1080.
                        deviceToken.put("resolution", screenHeight+"x"+screenWidth);
                        deviceToken.put("device_sys", "1");
                        StringBuilder headerString = new StringBuilder();

                        for (Map.Entry<String, String> headerElement : deviceToken.entrySet()) {
                            headerString.append(headerElement.getKey()).append('=').append(headerElement.getValue()).append(';');
                        }
                        youkuHeader.putString("youku-header", headerString.toString());
                        // The header bundle is nested under KEY_EXTRA_SET_DEVICE_INFO and merged
                        // into the extras that later also receive url.
                        deviceInfo.putBundle("KEY_EXTRA_SET_DEVICE_INFO", youkuHeader);
                        bundle.putAll(deviceInfo);
                    }

                    // url is already known to be non-empty; a null context starts nothing.
                    if (context != null && !TextUtils.isEmpty(url)) {
                        bundle.putString("url", url);
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.youku.ui.activity.WebViewActivity");
                        // A non-activity context, such as an application context, needs
                        // FLAG_ACTIVITY_NEW_TASK to start an activity.
                        if (!(context instanceof Activity)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        intent.putExtras(bundle);
                        // Any failure to start the activity is swallowed, and the reply below is
                        // still sent.
                        try {
                            context.startActivity(intent);
                        } catch (Throwable ignored) {

                        }
                    }
                }
                callback.f(result);
            } else {
                callback.d("{}");
            }
            return true;
        }
        return false;
    }
}
