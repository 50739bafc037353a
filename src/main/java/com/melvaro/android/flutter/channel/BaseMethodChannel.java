/*
 * Base class for Flutter method-call handlers. It keeps a context and has public channelName and
 * methodChannel fields that this class never sets.
 */
package com.melvaro.android.flutter.channel;

import android.content.Context;

import com.melvaro.android.utils.LogUtil;

import io.flutter.plugin.common.MethodChannel;

public abstract class BaseMethodChannel implements MethodChannel.MethodCallHandler {

    public Context context;
    public MethodChannel methodChannel;
    public String channelName;

    public BaseMethodChannel(Context context) {
        // With a null context, debuggable builds throw, while other builds return and leave
        // context null.
        if (context == null) {
            if (LogUtil.enabled) {
                throw new RuntimeException(channelName + "init by null context");
            }
            return;
        }
        this.context = context;
    }

}
