// Stand-in for the TLog logging SDK (not served): writes to android.util.Log and keeps recent entries in memory.
package com.taobao.tao.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TLog {
    private static final int MAX_ENTRIES = 2000;

    /** One log entry: level (D/W/E), module (may be null), tag, message. */
    public static final class Entry {
        public final long time = System.currentTimeMillis();
        public final char level;
        public final String module;
        public final String tag;
        public final String message;

        Entry(char level, String module, String tag, String message) {
            this.level = level;
            this.module = module;
            this.tag = tag;
            this.message = message;
        }

        @Override
        public String toString() {
            return time + " " + level + "/" + (module == null ? "" : module + ".") + tag + ": " + message;
        }
    }

    public static final List<Entry> entries = Collections.synchronizedList(new ArrayList<Entry>());

    static void add(char level, String module, String tag, String message, Throwable t) {
        String msg = t == null ? message : message + "\n" + Log.getStackTraceString(t);
        synchronized (entries) {
            if (entries.size() >= MAX_ENTRIES) {
                entries.remove(0);
            }
            entries.add(new Entry(level, module, tag, msg));
        }
        TLogInitializer.getInstance().gettLogMonitor().count(level);
        String logTag = module == null ? String.valueOf(tag) : module + "." + tag;
        switch (level) {
            case 'E':
                Log.e(logTag, String.valueOf(message), t);
                break;
            case 'W':
                Log.w(logTag, String.valueOf(message), t);
                break;
            default:
                Log.d(logTag, String.valueOf(message), t);
                break;
        }
    }

    public static void logd(String tag, String msg) {
        add('D', null, tag, msg, null);
    }

    public static void logd(String module, String tag, String msg) {
        add('D', module, tag, msg, null);
    }

    public static void logw(String tag, String msg) {
        add('W', null, tag, msg, null);
    }

    public static void logw(String module, String tag, String msg) {
        add('W', module, tag, msg, null);
    }

    public static void logw(String tag, String msg, Throwable t) {
        add('W', null, tag, msg, t);
    }

    public static void loge(String module, String tag, String msg) {
        add('E', module, tag, msg, null);
    }
}
