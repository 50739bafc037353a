package com.eldedex.android.flutter.channel;

import androidx.annotation.NonNull;

import com.eldedex.android.flutter.channel.flutterCallNative.AbsMethodChannel;
import com.eldedex.android.flutter.channel.flutterCallNative.MtopMethodChannel;
import com.eldedex.android.flutter.channel.flutterCallNative.PageJumpChannel;
import com.eldedex.android.flutter.channel.nativeCallFlutter.LifeCycleChannel;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

/**
 * FlutterPlatform通信Channel管理
 * 包括flutter调用native的MethodChannel和native调用flutter的MethodChannel
 */

public class FlutterChannelManager {

    /**
     * Single eager instance, but the constructor is public, so separate managers can still be
     * created.
     */
    private static final FlutterChannelManager INSTANCE = new FlutterChannelManager();

    /**
     * The capacities 8 and 5 only presize these lists, which grow past them.
     */
    @NonNull
    private List<AbsMethodChannel> flutterCallNativeChannelList = new ArrayList<>(8);

    @NonNull
    private List<LifeCycleChannel> nativeCallFlutterChannelList = new ArrayList<>(5);


    public FlutterChannelManager() {

    }

    public static FlutterChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the flutter-to-native channels (mtop, page jump) on messenger, an engine's Dart
     * executor. The list then holds this engine's channels; those made on an earlier engine stay
     * registered there.
     */
    public void registerChannels(@NonNull BinaryMessenger messenger) {
        flutterCallNativeChannelList.clear();
        flutterCallNativeChannelList.add(new MtopMethodChannel(messenger));
        flutterCallNativeChannelList.add(new PageJumpChannel(messenger));
    }
}
