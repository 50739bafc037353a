/*
 * Flutter method-channel handler for notification permission: it answers whether notifications are
 * enabled and can open the app's system notification settings. Method names match without regard
 * to case; unknown names get notImplemented, and any thrown error is answered with a "failed"
 * error.
 */
package com.melvaro.android.flutter.biz.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.channel.BaseMethodChannel;
import com.eldedex.android.pushreceiver.utils.PushManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NotificationChannel extends BaseMethodChannel {
    /**
     * Context given at construction, used for the permission check and to start the settings
     * activity.
     */
    public Context context;

    public NotificationChannel(Context context) {
        super(context);
        this.context = context;
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        try {
            if ("enableNotification".equalsIgnoreCase(call.method)) {
                // Replies with the boolean PushManager gives for this channel's context.
                result.success(PushManager.areNotificationsEnabled(this.context));
            } else if ("openNotificationSetting".equalsIgnoreCase(call.method)) {
                Context context = this.context;
                //打开系统通知设置
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                // Replies true even when the settings launch threw, since that exception is
                // swallowed above.
                result.success(true);
            } else {
                result.notImplemented();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            result.error("failed", "", null);
        }
    }

}
