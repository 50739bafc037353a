package com.melvaro.android.flutter.biz.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.channel.BaseMethodChannel;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Opens H5 pages for Flutter in the app's H5 container, com.youku.ui.activity.WebViewActivity,
 * which reads the page address from the "url" extra.
 */
public class H5LauncherChannel extends BaseMethodChannel {

    public H5LauncherChannel(Context context) {
        super(context);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("openH5".equals(call.method)) {
            String url = call.argument("url");
            Log.d("H5LauncherChannel", "url: " + url);
            // An empty url opens nothing and answers false.
            if (TextUtils.isEmpty(url)) {
                result.success(false);
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setClassName(context, "com.youku.ui.activity.WebViewActivity");
                intent.putExtra("url", url);
                // The channel may hold the application context, which needs a new task to start
                // an activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                result.success(true);
            } catch (Exception e) {
                e.printStackTrace();
                result.error("failed", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }
}
