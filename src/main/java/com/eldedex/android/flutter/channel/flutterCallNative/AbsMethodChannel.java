package com.eldedex.android.flutter.channel.flutterCallNative;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public abstract class AbsMethodChannel extends MethodChannel {


    /**
     * Base for flutter-to-native channels: the channel named name on messenger.
     */
    protected AbsMethodChannel(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
