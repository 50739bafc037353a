// Stand-in for the WindVane hybrid SDK (not served): its log, written to android.util.Log when enabled.
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {
    /** Log enabled. */
    public static boolean a_5 = true;

    /** getLogStatus() */
    public static boolean f() {
        return a_5;
    }

    /** e(tag, msg) */
    public static void c(String tag, String msg) {
        if (a_5) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /** i(tag, msg) */
    public static void g(String tag, String msg) {
        if (a_5) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** d(tag, msg) */
    public static void a(String tag, String msg) {
        if (a_5) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
