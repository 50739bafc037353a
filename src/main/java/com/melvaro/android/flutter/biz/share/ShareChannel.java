/*
 * Answers Flutter method calls for third-party login and WeChat sharing, and sends share outcomes
 * back to Dart. onMethodCall dispatches on the method name regardless of case. login starts an
 * Alipay account authorization from the Activity context, and share picks a WeChat webpage, image
 * or timeline share by shareType. Each branch answers the Flutter result directly, through a
 * callback handed to the SDK helper, or through a ResultHolder. sendShareResult works the other
 * way, invoking notifyShareResult on the channel inherited from BaseMethodChannel.
 */
package com.melvaro.android.flutter.biz.share;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.camera2.internal.compat.workaround.b;

import com.alipay.sdk.app.OpenAuthTask;
import com.melvaro.android.flutter.biz.AlipayAuthCallback;
import com.melvaro.android.flutter.biz.AlipayUtil;
import com.melvaro.android.flutter.biz.mm.ShareResult;
import com.melvaro.android.flutter.biz.mm.WeiXinSDKHelper;
import com.melvaro.android.flutter.biz.alipay.ResultHolder;
import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;

import com.melvaro.android.flutter.biz.mm.WeiXinImageLoadListener;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ShareChannel extends BaseMethodChannel {
    /**
     * Kept as its own field so login can check whether it is an Activity. Login proceeds only in
     * that case, because OpenAuthTask is built from it.
     */
    public Context shareContext;
    public ShareChannel(Context shareContext) {
        super(shareContext);
        this.shareContext = shareContext;
    }

    @SuppressWarnings("rawtypes")
    public void sendShareResult(String shareType, boolean result) {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("shareType", shareType);
        paramsMap.put("shareResult", result ? "true" : "false");
        MethodChannel.Result callback = new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                Log.d("ShareChannel", "notifyWXShareResult : success");

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                Log.d("ShareChannel", "notifyWXShareResult : error, " + errorMessage);
            }

            @Override
            public void notImplemented() {
                Log.d("ShareChannel", "notifyWXShareResult : notImplemented ");

            }
        };
        // While methodChannel is null, the result is dropped without any log.
        if (methodChannel != null)
            methodChannel.invokeMethod("notifyShareResult", paramsMap, callback);

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            // Method names match regardless of case, so "Login" takes this branch too. The
            // shareType values below, however, are compared with case.
            if ("login".equalsIgnoreCase(call.method)) {
                String loginType = "";
                String loginArgs = "";
                Object argument = call.arguments;
                // With non-Map arguments, loginType stays empty and the call fails. A non-String
                // value throws ClassCastException, which is reported below as "failed".
                if (argument instanceof Map) {
                    Map params = (Map) argument;
                    loginType = (String) params.get("loginType");
                    loginArgs = (String) params.get("loginArgs");
                }
                // If the type is not alipay, or the context is not an Activity, result is answered
                // with error "failed".
                if ("alipay".equals(loginType) && shareContext instanceof Activity) {
                    AlipayUtil alipayUtil = AlipayUtil.getInstance();
                    Activity activity = (Activity) shareContext;
                    // The listener turns the Alipay outcome into the Flutter reply: success
                    // becomes a map with type "success" and the authCode, and failure becomes
                    // error "failed" with the SDK's message.
                    AlipayUtil.LoginResultListener listener = new AlipayUtil.LoginResultListener() {
                        @Override
                        public void onSuccess(String authCode) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "success");
                            map.put("authCode", authCode);
                            result.success(map);
                        }

                        @Override
                        public void onFailed(String error) {
                            result.error("failed", error, null);
                        }
                    };
                    // Throws NullPointerException if getInstance returns null, and the outer catch
                    // answers that as "failed".
                    Objects.requireNonNull(alipayUtil);
                    HashMap<String, String> authParams = new HashMap<>();
                    authParams.put("url", loginArgs);
                    // The callback gets the Activity only through a weak reference.
                    WeakReference<Context> activityRef = new WeakReference<>(activity);
                    // loginArgs is passed as the "url" auth parameter. The reply comes later
                    // through AlipayAuthCallback, not from this call.
                    new OpenAuthTask(activity)
                            .execute("com.example.android", OpenAuthTask.BizType.AccountAuth, authParams,
                                    new AlipayAuthCallback(activityRef, listener), true);
                } else {
                    // Also reached when the arguments were not a Map, since loginType then stays
                    // empty.
                    result.error("failed", "", null);
                }
            } else if ("share".equalsIgnoreCase(call.method)) {
                String shareType = "";
                String shareTitle = "";
                String shareContentDesc = "";
                String shareImage = "";
                String jumpUrl = "";
                Object argument = call.arguments;
                // Without a Map argument every field stays an empty string, so shareType matches
                // no branch and the call is answered as not implemented.
                if (argument instanceof Map) {
                    Map params = (Map) argument;
                    shareType = (String) params.get("shareType");
                    shareImage = (String) params.get("shareImage");
                    shareTitle = (String) params.get("shareTitle");
                    shareContentDesc = (String) params.get("shareContentDesc");
                    jumpUrl = (String) params.get("jumpUrl");
                }
                Log.e("ShareChannel", "ShareChannel: onMethodCall : share " +
                        "shareTitle = " + shareTitle + " shareContentDesc = " + shareContentDesc + " shareImage = " + shareImage);

                // An unknown or null shareType matches no share branch and is answered as not implemented.
                if ("WXChat".equals(shareType)) {
                    // 发送会话消息
                    ShareResult.ShareResultCallback callback = new ShareResult.ShareResultCallback() {
                        @Override
                        public void onShareResult(int resultCode) {
                            // Dart receives WeChat's integer result code as the success value and
                            // must interpret it itself.
                            result.success(resultCode);
                        }
                    };
                    // The argument order is url, title, description, image, as for shareImage
                    // below.
                    WeiXinSDKHelper.getInstance().shareWebpage(jumpUrl, shareTitle, shareContentDesc, shareImage, callback);
                } else if ("WXChatImage".equals(shareType)) {
                    // 发送会话消息
                    ResultHolder resultHolder = new ResultHolder(Objects.requireNonNull(result));
                    WeiXinSDKHelper helper = WeiXinSDKHelper.getInstance();
                    // The image named by shareImage is requested through Phenix. The result is
                    // handed to resultHolder, which both the listener stored in creator.d and the
                    // object stored in creator.c receive; nothing in this branch answers it
                    // directly.
                    PhenixCreator creator = Phenix.a().b(shareImage);
                    creator.d = new WeiXinImageLoadListener(helper, resultHolder);
                    creator.c = new b(resultHolder, 16);
                    creator.a();
                } else if ("WXTimeline".equals(shareType)) {
                    // 发送朋友圈消息
                    ShareResult.ShareResultCallback callback = new ShareResult.ShareResultCallback() {
                        @Override
                        public void onShareResult(int resultCode) {
                            result.success(resultCode);
                        }
                    };
                    // jumpUrl comes first and shareImage last, as for shareWebpage above.
                    WeiXinSDKHelper.getInstance().shareImage(jumpUrl, shareTitle, shareContentDesc, shareImage, callback);
                } else {
                    result.notImplemented();
                }
            } else {
                result.notImplemented();
            }
        } catch (Throwable e) {
            // Catching Throwable means errors as well as exceptions raised while dispatching
            // become error "failed" with an empty message.
            e.printStackTrace();
            result.error("failed", "", null);
        }
    }

}
