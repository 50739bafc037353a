/*
 * Answers every method call on its channel with true after logging the method name; constructed
 * with a null context for the base channel.
 */
package com.melvaro.android.flutter.biz;

import com.melvaro.android.flutter.channel.BaseMethodChannel;

import io.flutter.Log;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ChannelRegisterChannel extends BaseMethodChannel {

    protected ChannelRegisterChannel() {
        super(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d("MIO_Notification", "onMethodCall " + call.method);
        result.success(true);
    }
}
