package com.eldedex.android.flutter.channel.flutterCallNative;

import io.flutter.plugin.common.MethodChannel;

public abstract class AbsMethodChannel extends MethodChannel {


    /**
     * Base for flutter-to-native channels, built with a null messenger and name.
     */
    protected AbsMethodChannel() {
        super(null, null);
    }
}
