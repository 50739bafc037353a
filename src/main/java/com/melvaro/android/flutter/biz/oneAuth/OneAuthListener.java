/*
 * Caller-side callbacks for phone lookup and token results, each carrying a success flag and a
 * message.
 */
package com.melvaro.android.flutter.biz.oneAuth;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public abstract class OneAuthListener {
    public abstract void onLoginPhoneResult(LoginPhoneInfo info, boolean success, String msg);

    public abstract void onTokenResult(String token, boolean success, String msg);
}
