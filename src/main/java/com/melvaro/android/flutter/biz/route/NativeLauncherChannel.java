package com.melvaro.android.flutter.biz.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.melvaro.android.flutter.channel.BaseMethodChannel;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NativeLauncherChannel extends BaseMethodChannel {

    public NativeLauncherChannel(Context context){
        super(context);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            // Only routeToSchema is handled. Other method names are answered as not implemented,
            // and any exception, such as one from Uri.parse on a missing schema, is answered as an error.
            if("routeToSchema".equals(call.method)){
                String url = call.argument("schema");
                Log.d("RouteChannel", "schema: "+url);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(intent);
                result.success(true);
            } else {
                result.notImplemented();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.error("routeToSchema", e.getMessage(), null);
        }

    }
}
