// Stand-in for the one-tap phone sign-in SDK's PhoneNumberAuthHelper (not served; sign-in, no carrier network
// here): it refuses every request, reporting failure through the listener at once (600024 the environment does
// not support one-tap sign-in, 600012 no masked number, 600011 no token).
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    public static final String CODE_ENV_CHECK_FAIL = "600024";
    public static final String CODE_GET_MASK_FAIL = "600012";
    public static final String CODE_GET_TOKEN_FAIL = "600011";

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private String authSDKInfo;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public void checkEnvAvailable(int type, TokenResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed(new TokenRet(CODE_ENV_CHECK_FAIL, "one-tap sign-in is not available", null).toJsonString());
        }
    }

    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        if (listener != null) {
            listener.onGetFailed(new TokenRet(CODE_GET_MASK_FAIL, "one-tap sign-in is not available", null).toJsonString());
        }
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed(new TokenRet(CODE_GET_TOKEN_FAIL, "one-tap sign-in is not available", null).toJsonString());
        }
    }
}
