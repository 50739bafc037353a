// Stand-in for the TLog adapter (not served): forwards to the TLog stand-in.
package com.taobao.tlog.adapter;

import com.taobao.tao.log.TLog;

public class AdapterForTLog {
    public static void logd(String tag, String msg) {
        TLog.logd(tag, msg);
    }

    public static void loge(String tag, String msg) {
        TLog.loge(null, tag, msg);
    }

    public static void loge(String tag, String msg, Throwable t) {
        TLog.loge(null, tag, msg + "\n" + android.util.Log.getStackTraceString(t));
    }
}
