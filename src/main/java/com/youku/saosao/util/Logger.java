package com.youku.saosao.util;

import android.util.Log;

/**
 * Logger
 * 日志输出工具
 */
public class Logger {
    // 错误日志
    public static void logError(String TAG, String msg) {
        // Log.e rejects a null message, so null is logged as empty.
        if (msg == null) {
            msg = "";
        }
        Log.e(TAG, msg);
    }
}
