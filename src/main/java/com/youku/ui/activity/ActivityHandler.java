/*
 * Re-enables the activity's orientation listener whenever a message arrives; onCreate sends one
 * delayed by two seconds after requesting a forced orientation.
 */
package com.youku.ui.activity;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {

    private final WebViewActivity activity;

    ActivityHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.orientationListener != null) {
            activity.orientationListener.enable();
        }
    }
}
