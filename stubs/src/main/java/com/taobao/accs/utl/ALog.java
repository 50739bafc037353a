// Stand-in for the ACCS push-channel SDK logger (not served): android.util.Log, optionally also into TLog.
package com.taobao.accs.utl;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class ALog {
    public static volatile boolean printLog = true;
    public static volatile boolean useTlog;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    private static String format(String msg, Object... kv) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (kv != null) {
            for (int i = 0; i < kv.length; i += 2) {
                sb.append(' ').append(kv[i]);
                if (i + 1 < kv.length) {
                    sb.append('=').append(kv[i + 1]);
                }
            }
        }
        return sb.toString();
    }

    public static void d(String tag, String msg, Object... kv) {
        String text = format(msg, kv);
        if (printLog) {
            Log.d(tag, text);
        }
        if (useTlog) {
            TLog.logd("accs", tag, text);
        }
    }

    public static void i(String tag, String msg, Object... kv) {
        String text = format(msg, kv);
        if (printLog) {
            Log.i(tag, text);
        }
        if (useTlog) {
            TLog.logd("accs", tag, text);
        }
    }

    public static void e(String tag, String msg, Object... kv) {
        e(tag, msg, null, kv);
    }

    public static void e(String tag, String msg, Throwable t, Object... kv) {
        String text = format(msg, kv);
        if (printLog) {
            Log.e(tag, text, t);
        }
        if (useTlog) {
            TLog.loge("accs", tag, t == null ? text : text + "\n" + Log.getStackTraceString(t));
        }
    }
}
