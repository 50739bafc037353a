/*
 * Callback for the auth helper's masked phone lookup, which receives either the phone info on
 * success or a failure reason string.
 */
package com.melvaro.android.flutter.biz.oneAuth;

import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

class LoginPhoneInfoListener implements OnLoginPhoneListener {
    @Override
    public void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo) {
        loginPhoneInfo.toString();
        throw null;
    }

    @Override
    public void onGetFailed(String ret) {
        // 预取号失败返回ret为失败的原因
        throw null;
    }
}
