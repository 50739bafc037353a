/*
 * Runnable that hands the prepared map to result.success. requestMtop posts it to the main looper,
 * so the success reply is made on the main thread.
 */
package com.eldedex.android.flutter.action;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

class MtopRequestAction$4 implements Runnable {
    public final MtopRequestAction action;
    public final MethodChannel.Result result;
    public final Map map;

    public MtopRequestAction$4(MtopRequestAction action, MethodChannel.Result result, Map map) {
        this.action = action;
        this.result = result;
        this.map = map;
    }

    @Override
    public void run() {
        result.success(map);
    }
}
