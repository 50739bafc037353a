/*
 * Flutter method channel that starts payments. "alipay" passes the order string and the hosting
 * Activity to AlipayUtil.pay2, then posts the outcome to the main thread before replying. "wxPay"
 * builds a WeChat PayReq from a string map and replies with whether the request was sent.
 * notifyWXPayResult pushes a WeChat pay outcome from native code to Dart through the inherited
 * methodChannel. Dart's reply to that push is only logged.
 */
package com.melvaro.android.flutter.biz.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvaro.android.flutter.biz.AlipayUtil;
import com.melvaro.android.flutter.biz.mm.PayResult;
import com.melvaro.android.flutter.biz.mm.WeiXinSDKHelper;
import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class AlipayChannel extends BaseMethodChannel {
    /**
     * Kept so onMethodCall can check whether the channel was created with an Activity.
     */
    public Context context2;
    /**
     * Posting through this main-looper handler makes the reply run on the main thread, whichever
     * thread the pay listener calls back on.
     */
    public Handler handler;

    public AlipayChannel(Context context) {
        super(context);
        this.context2 = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 通知微信App支付结果
     *
     * @param payType
     * @param payResultCode
     */
    public void notifyWXPayResult(String payType, int payResultCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("payType", payType);
        // The code goes out as a decimal string, so -2 becomes "-2".
        hashMap.put("payResultCode", payResultCode + "");
        MethodChannel.Result rs = new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                Log.d("AlipayChannel", "notifyWXPayResult : success");
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                Log.d("AlipayChannel", "notifyWXPayResult : error, " + errorMessage);
            }

            @Override
            public void notImplemented() {
                Log.d("AlipayChannel", "notifyWXPayResult : notImplemented ");
            }
        };

        // When no channel is attached, the notification is dropped without a log.
        if (methodChannel != null) {
            methodChannel.invokeMethod("notifyPayResult", hashMap, rs);
        }

    }

    /**
     * 微信支付
     *
     * @param data
     */
    public final void startWXPay(HashMap<String, String> data, PayResult.PayResultCallback payCallback) {
        WeiXinSDKHelper sdkHelper = WeiXinSDKHelper.getInstance();
        // A missing WeChat API or an empty map fails at once and sends nothing. A null map throws,
        // and onMethodCall answers that with a "failed" error.
        if (sdkHelper.api == null || data.isEmpty()) {
            payCallback.onPayResult(false);
            return;
        }

        // Sets the scene on the shared singleton helper before the request is sent.
        sdkHelper.shareScene = "WXPay";

        PayReq req = new PayReq();
        // Absent keys are sent as empty strings rather than failing the call.
        req.appId = data.getOrDefault("appId", "");
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = data.getOrDefault("prepayId", "");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.getOrDefault("nonceStr", "");
        req.timeStamp = data.getOrDefault("timeStamp", "");
        req.sign = data.getOrDefault("paySign", "");

        // The Dart caller receives only this dispatch status from sendReq, not the payment
        // outcome.
        boolean status = sdkHelper.api.sendReq(req);
        payCallback.onPayResult(status);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            if ("alipay".equalsIgnoreCase(call.method)) {
                String rechargeInfo = call.argument("payChannelResp");

                // pay2 is given an Activity, so any other context is rejected with an error and an
                // alarm code is logged.
                if (!(context2 instanceof Activity)) {
                    result.error("failed", "\u652f\u4ed8\u5f02\u5e38", null);
                    AlipayUtil.logAlarm("1525", "page wrong");
                    return;
                }

                Activity activity = (Activity) context2;

                AlipayUtil.getInstance().pay2(activity, rechargeInfo, new AlipayUtil.PayResultListener() {
                    @Override
                    public void onSuccess(String msg) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A throwable raised while replying is printed here so it cannot
                                // escape into the main looper.
                                try {
                                    result.success(msg);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailed(String error) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Cancellation gets its own "paymentCancel" code so Dart can
                                    // tell it apart from other failures.
                                    if (AlipayUtil.isCancelled(error)) {
                                        result.error("paymentCancel", "\u652f\u4ed8\u53d6\u6d88", null);
                                    } else {
                                        result.error("failed", error, null);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        });
                    }
                });

            } else if ("wxPay".equalsIgnoreCase(call.method)) {
                HashMap<String, String> payParams = (HashMap<String, String>) call.argument("payChannelResp");
                // The method reference turns the callback's boolean into the Dart reply.
                startWXPay(payParams, result::success);
            } else {
                result.notImplemented();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Replying can itself throw, for example when a reply was already sent, so that error
            // is swallowed.
            try {
                result.error("failed", t.getMessage(), null);
            } catch (Throwable ignored) {
            }
        }
    }
}
