/*
 * Mirrors web view events into crash-report header fields. Each handled event updates currentUrl
 * or currentStatus and at once pushes the new value to MotuCrashReporter under a wv_ key, so the
 * reporter always holds the latest values.
 */
package com.youku.interaction.listener;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;

import com.alibaba.motu.crashreporter.MotuCrashReporter;

public class MotuNativeWVEventListener implements WVEventListener {
    /**
     * Start with an empty URL and status "0"; nothing is pushed to the reporter until the first
     * handled event.
     */
    public String currentUrl = "";
    public String currentStatus = "0";

    @Override
    public WVEventResult onEvent(int event, WVEventContext context, Object... params) {
        switch (event) {
            case 1001:
                if (context != null) {
                    // Only a non-null b value replaces currentUrl; with a null context or value
                    // the old URL stays, but the status is still set to "2".
                    String url = context.b;
                    if (url != null) {
                        currentUrl = url;
                        MotuCrashReporter.getInstance().addNativeHeaderInfo("wv_currentUrl",currentUrl);
                    }
                }
                currentStatus = "2";
                MotuCrashReporter.getInstance().addNativeHeaderInfo("wv_currentStatus",currentStatus);
                break;
            case 3001:
            case 3003:
                currentStatus = "1";
                MotuCrashReporter.getInstance().addNativeHeaderInfo("wv_currentStatus",currentStatus);
                break;
            case 3002:
                currentStatus = "0";
                MotuCrashReporter.getInstance().addNativeHeaderInfo("wv_currentStatus",currentStatus);
                break;
        }
        // Every event, handled or not, returns null; unlisted event codes change neither field.
        return null;
    }
}
