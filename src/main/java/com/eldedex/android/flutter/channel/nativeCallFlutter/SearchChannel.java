/*
 * Like LifeCycleChannel, a MethodChannel with a protected no-argument constructor.
 */
package com.eldedex.android.flutter.channel.nativeCallFlutter;

import io.flutter.plugin.common.MethodChannel;

public class SearchChannel extends MethodChannel {
    protected SearchChannel() {
        super(null, null);
    }
}
