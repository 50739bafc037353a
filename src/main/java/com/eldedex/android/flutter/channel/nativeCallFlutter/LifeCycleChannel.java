/*
 * A MethodChannel subclass that can only be built through its protected constructor, which passes
 * a null messenger and name.
 */
package com.eldedex.android.flutter.channel.nativeCallFlutter;

import io.flutter.plugin.common.MethodChannel;

public class LifeCycleChannel extends MethodChannel {
    protected LifeCycleChannel() {
        super(null, null);
    }
}
