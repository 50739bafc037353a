/*
 * Ignores success. On failure it parses the payload and inspects its code only when both the
 * result and the code are non-null, with no other effect.
 */
package com.melvaro.android.flutter.biz.oneAuth;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.Objects;

class TokenFailureListener implements TokenResultListener {
    @Override
    public void onTokenSuccess(String ret) {
    }

    @Override
    public void onTokenFailed(String ret) {
        TokenRet tokenRet = TokenRet.fromJson(ret);
        if (tokenRet != null && tokenRet.getCode() != null) {
            Objects.requireNonNull(tokenRet.getCode());
        }
    }
}
