package com.eldedex.android.flutter.channel.flutterCallNative;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The flutter-to-native page channel; its calls go to PageJumpCallHandler.
 */
public class PageJumpChannel extends AbsMethodChannel {

    public static final String CHANNEL_NAME = "com.eldedex.flutter/pageJump";

    public PageJumpChannel(BinaryMessenger messenger) {
        super(messenger, CHANNEL_NAME);
        setMethodCallHandler(new PageJumpCallHandler());
    }
}
