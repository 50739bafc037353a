// Stand-in for the UT analytics logger (not served): android.util.Log when a (debug) is on, which it is by default.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {
    public static volatile boolean a = true;

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object p : parts) {
                if (!(p instanceof Throwable)) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(p);
                }
            }
        }
        return sb.toString();
    }

    private static Throwable throwable(Object... parts) {
        if (parts != null) {
            for (Object p : parts) {
                if (p instanceof Throwable) {
                    return (Throwable) p;
                }
            }
        }
        return null;
    }

    /** Debug log. */
    public static void f(String tag, Object... parts) {
        if (a) {
            Log.d(String.valueOf(tag), join(parts), throwable(parts));
        }
    }

    /** Warning/error log; always written. */
    public static void i(String tag, Object... parts) {
        Log.w(String.valueOf(tag), join(parts), throwable(parts));
    }
}
