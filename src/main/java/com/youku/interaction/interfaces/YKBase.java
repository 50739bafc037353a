/*
 * Answers three bridge actions: getDeviceInfo and getAppInfo reply with device fields and login
 * state, and nativeOpen hands a URL to Nav and logs the open when nav.c accepts it. Any other
 * action returns false.
 */
package com.youku.interaction.interfaces;

import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.Device;
import com.youku.shortvideo.base.GlobalService;
import com.youku.shortvideo.base.util.DeviceUtils;
import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class YKBase extends WVApiPlugin {

    public final void sendDeviceInfo(WVCallBackContext callback) {
        WVResult result = new WVResult();
        // uniqueId, deviceID and guid are always passed as null.
        result.b("uniqueId", null);
        result.b("deviceID", null);
        result.b("guid", null);
        result.b("network", Device.network);
        String operator = null;
        try {
            // The operator string is URL-decoded; if decoding throws, operator is passed as null.
            operator = URLDecoder.decode(Device.operator);
        } catch (Throwable ignored) {

        }
        result.b("operator", operator);
        try {
            // A failing utdid lookup passes null for utdid instead of stopping the reply.
            String utdid = DeviceUtils.getUtdid(GlobalService.getApplicationContext());
            result.b("utdid", utdid);
        } catch (Throwable t) {
            result.b("utdid", null);
        }

        callback.f(result);
    }

    public final void sendAppInfo(WVCallBackContext callback) {
        WVResult result = new WVResult();
        UserInfo userInfo = PassportManager.getInstance().getUserInfo();
        // isLogin is "1" only when logged in with non-null user info, else "0"; isOverseasVersion
        // and isiPhoneX are fixed at "0".
        if (PassportManager.getInstance().isLogin() && userInfo != null) {
            result.b("isLogin", "1");
        } else {
            result.b("isLogin", "0");
        }

        result.b("isOverseasVersion", "0");
        result.b("isiPhoneX", "0");
        callback.f(result);
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if ("getDeviceInfo".equals(action)){
            sendDeviceInfo(callback);

            return true;
        } else if ("nativeOpen".equals(action)) {
            // 参数不是JSON时直接当作url使用
            String url = params;
            try {
                JSONObject obj = new JSONObject(params);
                url = obj.optString("url");
            } catch (JSONException e) {

            }

            if(TextUtils.isEmpty(url)){
                callback.d("{}");
            } else {
                Uri uri = Uri.parse(url);
                // A URL without a scheme, such as the relative path "a/b", gets "{}" the same way.
                if (TextUtils.isEmpty(uri.getScheme())) {
                    callback.d("{}");
                } else {
                    Nav nav = new Nav(this.mWebView.getContext());
                    nav.e = true;
                    // trackNativeOpen runs only when nav.c(uri) returns true, and WVResult.c is
                    // sent whatever nav.c returns.
                    if (nav.c(uri)) {
                        try {
                            AnalyticsAgent.trackNativeOpen(url, mWebView.getUrl());
                        } catch (Throwable ignored) {

                        }
                    }
                    callback.f(WVResult.c);
                }
            }
            return true;
        } else if ("getAppInfo".equals(action)) {
            sendAppInfo(callback);

            return true;
        } else {
            return false;
        }
    }

}
