package com.eldedex.android.flutter.channel.flutterCallNative;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The flutter-to-native MTOP channel; its calls go to MtopMethodCallHandler.
 */
public class MtopMethodChannel extends AbsMethodChannel {

    public static final String CHANNEL_NAME = "com.eldedex.flutter/mtop";

    public MtopMethodChannel(BinaryMessenger messenger) {
        super(messenger, CHANNEL_NAME);
        setMethodCallHandler(new MtopMethodCallHandler());
    }
}
