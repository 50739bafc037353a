/*
 * Lets a page request login through showLoginView. A logged-in user's ids, avatar and names go
 * back at once; otherwise the callback is stored on a LoginReceiver, the login activity is
 * started, and the receiver answers on the LOGIN broadcast. The receiver is registered in
 * initialize and unregistered in onDestroy, and on LOGOUT it reloads the current URL when no
 * cookies remain.
 */
package com.youku.interaction.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.CookieManager;

import com.youku.usercenter.passport.PassportManager;
import com.youku.usercenter.passport.result.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WVLoginJSBridge extends WVApiPlugin {
    /**
     * Holds at most one pending callback, replaced by each showLogin that has to start a login.
     */
    public LoginReceiver receiver;

    @Override
    public void initialize(Context context, IWVWebView webView, Object widget) {
        super.initialize(context, webView, widget);
        receiver = new LoginReceiver(webView);
        Context webviewContext = webView.getContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.youku.shortvideo.action.LOGIN");
        intentFilter.addAction("com.youku.shortvideo.action.LOGOUT");
        // Registered on the web view's context, not the context argument; onDestroy unregisters
        // from that same context, and without a prior initialize unregisterReceiver would throw
        // IllegalArgumentException.
        webviewContext.registerReceiver(receiver, intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.getContext().unregisterReceiver(receiver);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("showLoginView".equals(action)) {
            this.showLogin(params, callback);
            return true;
        } else {
            return false;
        }
    }

    public final void showLogin(String params, WVCallBackContext callback) {
        JSONObject obj ;
        try
        {
            obj = new JSONObject(params);
        }
        catch(JSONException e)
        {
            callback.d("{}");
            return ;
        }

        String from = obj.optString("from");

        // Any Throwable from the passport calls or from starting the login activity sends "{}" to
        // callback.d.
        try {
            if (PassportManager.getInstance().isLogin() && PassportManager.getInstance().getUserInfo() != null) {
                WVResult result = new WVResult();
                UserInfo userInfo = PassportManager.getInstance().getUserInfo();
                // ytid carries mUid while uid carries mYoukuUid; the receiver builds the same
                // fields.
                result.b("error", "1");
                result.a("login", true);
                result.b("uid", userInfo.mYoukuUid);
                result.b("yid", userInfo.mYid);
                result.b("ytid", userInfo.mUid);
                result.b("avatar", userInfo.mAvatarUrl);
                result.b("username", userInfo.mUserName);
                result.b("nickname", userInfo.mNickName);
                callback.f(result);
            } else {
                if (null != receiver) {
                    // The callback is answered only by a LOGIN broadcast that finds a logged-in
                    // user.
                    receiver.callback = callback;
                }
                PassportManager.getInstance().startLoginActivity(mWebView.getContext(), from);
            }
        } catch (Throwable t) {
            callback.d("{}");
        }

    }

    public static class LoginReceiver extends BroadcastReceiver {

        public IWVWebView webView;
        public WVCallBackContext callback;

        public LoginReceiver(IWVWebView webView) {
            this.webView = webView;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.youku.shortvideo.action.LOGIN".equals(action)) {
                try {
                    // Login state is checked again here, and the callback is not cleared, so a
                    // repeated LOGIN broadcast answers it again.
                    if (null != callback  && PassportManager.getInstance().isLogin() && PassportManager.getInstance().getUserInfo() != null) {
                        WVResult result = new WVResult();
                        UserInfo userInfo = PassportManager.getInstance().getUserInfo();
                        result.b("error", "1");
                        result.a("login", true);
                        result.b("uid", userInfo.mYoukuUid);
                        result.b("yid", userInfo.mYid);
                        result.b("ytid", userInfo.mUid);
                        result.b("avatar", userInfo.mAvatarUrl);
                        result.b("username", userInfo.mUserName);
                        result.b("nickname", userInfo.mNickName);
                        callback.f(result);
                    }
                } catch (Throwable ignored) {

                }
            } else if ("com.youku.shortvideo.action.LOGOUT".equals(action)) {
                CookieManager cookieManager = CookieManager.getInstance();
                // The current URL is reloaded only when CookieManager reports no cookies at all.
                if (!cookieManager.hasCookies() && webView != null) {
                    webView.loadUrl(webView.getUrl());
                }
            }

        }
    }
}
