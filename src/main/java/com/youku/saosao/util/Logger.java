package com.youku.saosao.util;

import android.util.Log;

/**
 * Logger
 * 日志输出工具
 */
public class Logger {
    // 调试日志
    public static void debug(String TAG, String msg) {
        Log.d(TAG, msg == null ? "" : msg);
    }

    // 错误日志
    public static void logError(String TAG, String msg) {
        // Log.e rejects a null message, so null is logged as empty.
        if (msg == null) {
            msg = "";
        }
        Log.e(TAG, msg);
    }
}
