/*
 * Handles the Flutter method "alarm", matched case-insensitively. It passes the bizType,
 * clientCode and clientMsg arguments to AppAlarm.reportAlarm and replies "success". Any other
 * method gets notImplemented.
 */
package com.melvaro.android.flutter.biz.alarm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.youku.appalarm.AppAlarm;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class AlarmChannel extends BaseMethodChannel {
    public AlarmChannel(Context context) {
        super(context);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            if ("alarm".equalsIgnoreCase(call.method)) {
                String bizType = call.argument("bizType");
                String clientCode = call.argument("clientCode");
                String clientMsg = call.argument("clientMsg");
                AppAlarm.reportAlarm(bizType, clientCode, clientMsg);
                result.success("success");
            } else {
                result.notImplemented();
            }
        } catch (Throwable t) {
            // The throwable is only printed, so in that case the Dart caller never receives a
            // reply.
            t.printStackTrace();
        }
    }
}
