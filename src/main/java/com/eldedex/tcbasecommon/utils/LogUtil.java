/*
 * Logging helpers, all gated by the enabled flag. debugPrintObject turns any object into text and
 * passes it to debug under a fixed tag. error writes non-empty messages to Log.e under the
 * caller's tag.
 */
package com.eldedex.tcbasecommon.utils;

import android.text.TextUtils;
import android.util.Log;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class LogUtil {

    /**
     * Set once at class load from AppInfoProviderProxy.isDebuggable(); while it is false, every method
     * returns immediately.
     */
    public static boolean enabled = false;

    static {
        enabled = AppInfoProviderProxy.isDebuggable();
    }

    public static void debugPrintObject(Object target) {

        if (!enabled) {
            return;
        }

        if (enabled) {
            // String.valueOf(null) gives the text "null", so a null target still gets past the
            // emptiness check in debug.
            debug("YouTalkTAG", String.valueOf(target));
        }

    }

    public static void verbose(String tag, CharSequence message) {
        if (!enabled) {
            return;
        }

        // TextUtils.isEmpty treats null and zero-length messages alike, so neither one reaches
        // toString and no NullPointerException is thrown.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        message.toString();
    }

    public static void debug(String tag, CharSequence message) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        message.toString();
    }

    public static void error(String tag, CharSequence message) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.e(tag, message.toString());

    }
}
