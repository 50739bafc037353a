package com.eldedex.android.flutter.action;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Runnable that completes a Flutter call with the captured map as the success value. It must run
 * on the main thread.
 */
class PageJumpAction$2 implements Runnable {
    public final PageJumpAction action;
    public final MethodChannel.Result result;
    public final Map map;

    public PageJumpAction$2(PageJumpAction action, MethodChannel.Result result, Map map) {
        this.action = action;
        this.result = result;
        this.map = map;
    }

    @Override
    public void run() {
        result.success(map);
    }
}
