// Stand-in for the tcommon FLog logger (not served): formats messages and writes them to android.util.Log
// when their level reaches the printer's minimum level.
package com.taobao.tcommon.log;

import android.util.Log;

public final class FLog {
    /** The shared printer, created by a(). */
    public static volatile Printer a_5;

    private FLog() {
    }

    /** Makes sure the shared printer exists. */
    public static synchronized void a() {
        if (a_5 == null) {
            a_5 = new Printer();
        }
    }

    public static void d(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        print(Log.INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        print(Log.WARN, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        print(Log.ERROR, tag, format, args);
    }

    private static void print(int level, String tag, String format, Object... args) {
        a();
        a_5.print(level, tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    /** Writes to android.util.Log; levels use the android.util.Log priorities (2 verbose .. 7 assert). */
    public static class Printer {
        private volatile int minLevel = Log.DEBUG;

        public void setMinLevel(int level) {
            minLevel = level;
        }

        public int getMinLevel() {
            return minLevel;
        }

        public void print(int level, String tag, String message) {
            if (level >= minLevel) {
                Log.println(level, tag, String.valueOf(message));
            }
        }
    }
}
