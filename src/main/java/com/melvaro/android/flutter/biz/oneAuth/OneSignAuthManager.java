/*
 * Wraps a phone number auth helper in two asynchronous flows that report through an
 * OneAuthListener. The constructor fetches the helper for a context and sets its SDK info, and
 * both flows share the field it fills. preFetchPhoneNumber checks the environment and asks for the
 * masked phone only after that check succeeds. getLoginPhoneToken requests a login token and
 * validates the result code before reporting.
 */
package com.melvaro.android.flutter.biz.oneAuth;

import android.content.Context;
import android.util.Log;

import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneSignAuthManager {

    /**
     * This must finish before either flow runs, because both flows call the helper stored here.
     */
    public OneSignAuthManager(Context context) {
        //获取授权验证管理器实例
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context);

        //设置SDK需要的密钥信息
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
    }

    /** 预取号接口
     * 检查环境可用后获取掩码手机号
     * */
    public void preFetchPhoneNumber(OneAuthListener listener) {
        // An environment failure ends the flow here, reporting null info with the raw failure
        // string; the lookup below starts only on success.
        mPhoneNumberAuthHelper.checkEnvAvailable(2, new TokenResultListener() {
            @Override
            public void onTokenFailed(String ret) {
                Log.e("OneSignAuthManager", "preFetchPhoneNumber onTokenFailed："+ret);
                listener.onLoginPhoneResult(null, false, ret);
            }

            @Override
            public void onTokenSuccess(String ret) {
                // 5000 is the timeout passed to the helper. The lookup reports either the info
                // with true, or null, false and the failure string.
                mPhoneNumberAuthHelper.getLoginMaskPhone(5000, new OnLoginPhoneListener() {
                    @Override
                    public void onGetLoginPhone(LoginPhoneInfo loginPhoneInfo) {
                        loginPhoneInfo.toString();
                        listener.onLoginPhoneResult(loginPhoneInfo, true, null);
                    }

                    @Override
                    public void onGetFailed(String ret) {
                        Log.e("OneSignAuthManager", "preFetchPhoneNumber LoginPhoneInfo failed："+ret);
                        listener.onLoginPhoneResult(null, false, ret);
                    }
                });
            }
        });

    }

    /**
     * The field is public and is assigned only in the constructor, so outside code can read or
     * replace the helper that both flows use.
     */
    public PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * 拉起授权页
     */
    public void getLoginPhoneToken(int timeout, OneAuthListener listener) {
        // timeout is passed through to the helper unchanged.
        mPhoneNumberAuthHelper.getLoginToken(timeout, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                // A null parse result or any code other than "600000" counts as failure. For
                // example, code "600001" reports null, false and the same message as a missing
                // token.
                if (tokenRet == null || !"600000".equals(tokenRet.getCode())) {
                    listener.onTokenResult(null, false, "token为空");
                    return;
                }

                String token = tokenRet.getToken();
                if (token != null) {
                    listener.onTokenResult(token, true, null);
                } else {
                    listener.onTokenResult(null, false, "token为空");
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                Log.e("OneSignAuthManager", "getLoginPhoneToken failed: "+ret);
                listener.onTokenResult(null, false, ret);
            }
        });
    }

}
