/*
 * Parses a successful token payload and checks for code "600000" with a non-empty token; failures
 * are ignored.
 */
package com.melvaro.android.flutter.biz.oneAuth;

import android.text.TextUtils;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

class TokenCheckListener implements TokenResultListener {
    @Override
    public void onTokenSuccess(String accessToken) {
        // Any exception while parsing or checking is caught and printed rather than passed on.
        // This includes the throw from getCode when fromJson returns null.
        try {
            TokenRet tokenRet = TokenRet.fromJson(accessToken);
            if ("600000".equals(tokenRet.getCode()) && !TextUtils.isEmpty(tokenRet.getToken())) {
                tokenRet.getToken();
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenFailed(String error) {
    }
}
