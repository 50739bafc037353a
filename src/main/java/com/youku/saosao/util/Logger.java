/*
 * Thin wrappers over android.util.Log that write debug and error messages under the caller's tag,
 * putting an empty string in place of a null message.
 */
package com.youku.saosao.util;

import android.util.Log;

/**
 * Logger
 * 日志输出工具
 */
public class Logger {
    // 调试日志
    public static void debug(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }

    // 错误日志
    public static void logError(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }
        Log.e(tag, msg);
    }
}
