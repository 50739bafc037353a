package com.youku.android.utils;

import android.util.Log;

import com.taobao.tao.log.TLog;

/**
 * Log lines of the OPR parts, kept by TLog under the "OPR" module.
 */
public class OprLogUtils {

    public static void TLogPrint(String tag, String msg) {
        TLog.loge("OPR", tag, msg);
    }

    /** Like TLogPrint, and also to logcat. */
    public static void TLogPrintWithLogcat(String tag, String msg) {
        TLog.loge("OPR", tag, msg);
        Log.e(tag, msg);
    }
}
