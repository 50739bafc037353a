package com.youku.common.util.log;

import android.util.Log;

/**
 * Writes one already-formatted log line at an android.util.Log priority.
 */
public class BaseLog {

    /**
     * type is a Log priority (2 VERBOSE .. 7 ASSERT); values outside that range are clamped. A null
     * tag logs as "LogUtil".
     */
    public static void print(int type, String tag, String msg) {
        int priority = Math.max(Log.VERBOSE, Math.min(Log.ASSERT, type));
        Log.println(priority, tag == null ? "LogUtil" : tag, msg == null ? "null" : msg);
    }
}
