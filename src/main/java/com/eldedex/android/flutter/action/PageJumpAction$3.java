package com.eldedex.android.flutter.action;

import io.flutter.plugin.common.MethodChannel;

/**
 * Gives the same reply as replyError in a named class: the captured error code and message, with
 * details always null.
 */
class PageJumpAction$3 implements Runnable {
    public final PageJumpAction action;
    public final MethodChannel.Result result;
    public final String errorCode;
    public final String errorMsg;

    public PageJumpAction$3(PageJumpAction action, MethodChannel.Result result, String errorCode, String errorMsg) {
        this.action = action;
        this.result = result;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        result.error(errorCode, errorMsg, null);
    }
}
