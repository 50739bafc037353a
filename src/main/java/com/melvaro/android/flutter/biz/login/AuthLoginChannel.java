/*
 * Answers three Flutter method-channel calls for phone-number login and login-state changes. The
 * first two are delegated to an OneSignAuthManager built in the constructor. getLoginMaskPhone and
 * getLoginToken reply later from listener callbacks, and each fills only the listener method that
 * matches its request. loginStatusChanged reads isLogin and uid from a map argument, saves or
 * removes the uid in SharedPreferences, and sets or clears the push alias. Unmatched method names
 * get notImplemented, and any Throwable raised while dispatching becomes a "failed" error.
 */
package com.melvaro.android.flutter.biz.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.biz.oneAuth.OneAuthListener;
import com.melvaro.android.flutter.biz.oneAuth.OneSignAuthManager;
import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.eldedex.android.pushreceiver.PushSdkManager;
import com.youku.eldedex.utils.SPUtils;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AuthLoginChannel extends BaseMethodChannel {
    public Context context;
    public OneSignAuthManager authManager;

    public AuthLoginChannel(Context context) {
        super(context);
        this.context = context;
        this.authManager = new OneSignAuthManager(context);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            // If the public field has been set to null, the call returns without ever answering
            // result.
            if (authManager == null) {
                return;
            }
            // Method names are compared ignoring case, so "GETLOGINTOKEN" also matches.
            if ("getLoginMaskPhone".equalsIgnoreCase(call.method)) {
                authManager.preFetchPhoneNumber(new OneAuthListener() {
                    @Override
                    public void onLoginPhoneResult(LoginPhoneInfo loginPhoneInfo, boolean success, String errorMsg) {
                        // A success flag with null info is still sent as a "failed" error carrying
                        // errorMsg.
                        if (success && loginPhoneInfo != null) {
                            Log.w("AuthLoginChannel", "onGetLoginPhoneInfo success : " + loginPhoneInfo.toString());

                            // The reply map carries phoneNumber, the vendor display name from
                            // vendor(), protocolName and protocolUrl.
                            Map<String, Object> resultMap = new HashMap<>();
                            resultMap.put("phoneNumber", loginPhoneInfo.getPhoneNumber());
                            resultMap.put("vendor", vendor(loginPhoneInfo.getVendor()));
                            resultMap.put("protocolName", loginPhoneInfo.getProtocolName());
                            resultMap.put("protocolUrl", loginPhoneInfo.getProtocolUrl());

                            result.success(resultMap);
                        } else {
                            Log.w("AuthLoginChannel", "onGetLoginPhoneInfo failed : " + errorMsg);

                            result.error("failed", errorMsg, null);
                        }
                    }

                    @Override
                    public void onTokenResult(String token, boolean success, String errorMsg) {

                    }
                });
            } else if ("getLoginToken".equalsIgnoreCase(call.method)) {
                // 5000 is passed through unchanged, and only onTokenResult answers this call, so a
                // reply depends on the manager invoking that method.
                authManager.getLoginPhoneToken(5000,new OneAuthListener() {
                    @Override
                    public void onLoginPhoneResult(LoginPhoneInfo loginPhoneInfo, boolean success, String payload) {

                    }

                    @Override
                    public void onTokenResult(String token, boolean success, String errorMsg) {
                        // An empty or null token counts as failure even when success is true.
                        if (success && !TextUtils.isEmpty(token)) {
                            result.success(token);
                        } else {
                            Log.w("AuthLoginChannel", "onGetLoginPhoneToken failed : " + errorMsg);

                            result.error("failed", errorMsg, null);
                        }
                    }
                });
            } else if ("loginStatusChanged".equalsIgnoreCase(call.method)) {
                // A non-map argument and a missing or non-Boolean isLogin both produce the same
                // "failed" error with an empty message.
                if (call.arguments instanceof Map) {
                    Map param = (Map) call.arguments;
                    Object isLoginValue = param.get("isLogin");

                    if (isLoginValue instanceof Boolean) {
                        boolean isLogin = (boolean) isLoginValue;

                        Log.w("AuthLoginChannel", "onGetLoginPhoneToken loginStatusChanged,  isLogin : " + isLogin);

                        if (isLogin) {
                            Object uidValue = param.get("uid");
                            // A missing or non-String uid skips both storing and alias setup, yet
                            // the call still replies "success".
                            if (uidValue instanceof String) {
                                String uid = (String) uidValue;

                                //保存Uid到SharedPreferences
                                SPUtils.putString("login_uid_sp", uid);

                                Log.w("AuthLoginChannel", "onGetLoginPhoneToken loginStatusChanged,  uid : " + uid);

                                PushSdkManager.setAlias(context, uid);
                            }
                        } else {
                            // Logging out deletes the stored uid and clears the push alias
                            // whatever uid argument is present.
                            SPUtils.removeKey("login_uid_sp");
                            PushSdkManager.removeAlias(context);
                        }

                        result.success("success");
                    } else {
                        Log.w("AuthLoginChannel", "loginStatusChanged failed ");

                        result.error("failed", "", null);
                    }
                } else {
                    Log.w("AuthLoginChannel", "loginStatusChanged failed ");

                    result.error("failed", "", null);
                }
            } else {
                result.notImplemented();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result.error("failed", "", null);
        }
    }

    /**
     * Maps the vendor codes CMCC, CUCC and CTCC to Chinese display names; any other code, null
     * included, gives an empty string.
     */
    private String vendor(String rawVendor) {
        if ("CMCC".equals(rawVendor)) {
            return "中国移动";
        } else if ("CUCC".equals(rawVendor)) {
            return "中国联通";
        } else if ("CTCC".equals(rawVendor)) {
            return "中国电信";
        }
        return "";
    }
}
