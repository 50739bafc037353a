package com.eldedex.android.flutter.channel.flutterCallNative;

/**
 * Declares no members and behaves exactly as AbsMethodChannel.
 */
public class PageJumpChannel extends AbsMethodChannel {

}
