/*
 * Routes calls on the MTOP channel by method name to MtopRequestAction, passing each the raw call
 * arguments and the channel Result so that the action answers Flutter itself.
 */
package com.eldedex.android.flutter.channel.flutterCallNative;

import androidx.annotation.NonNull;

import com.eldedex.android.flutter.action.MtopRequestAction;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * flutter调用MTOP
 */
class MtopMethodCallHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // Only callApi, follow and cancelFollow are handled; any other method name falls through,
        // and no reply is sent on result.
        switch (methodCall.method) {
            case "callApi":
                MtopRequestAction.getInstance().requestMtop(methodCall.arguments, result);
                break;
            case "follow":
                MtopRequestAction.getInstance().createRelation(methodCall.arguments, result);
                break;
            case "cancelFollow":
                MtopRequestAction.getInstance().deleteRelation(methodCall.arguments, result);
                break;
        }
    }

}
