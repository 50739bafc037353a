package com.melvaro.android.flutter.biz.oneAuth;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.Objects;

/**
 * Only failures are examined; the parsed result may be null or may have no code.
 */
class TokenFailureListener implements TokenResultListener {
    @Override
    public void onTokenSuccess(String s) {
    }

    @Override
    public void onTokenFailed(String s1) {
        TokenRet tokenRet = TokenRet.fromJson(s1);
        if (tokenRet != null && tokenRet.getCode() != null) {
            Objects.requireNonNull(tokenRet.getCode());
        }
    }
}
