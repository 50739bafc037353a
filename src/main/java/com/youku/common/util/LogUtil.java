package com.youku.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.youku.common.util.log.BaseLog;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * App log helper. Debug output (debug, d) is written only while the app is debuggable; errors (error, e)
 * always are.
 */
public class LogUtil {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    public static final String DEFAULT_TAG = "YKLog";

    /** Read once at class load from AppInfoProviderProxy.isDebuggable(); false if that fails. */
    public static boolean sDebug = readDebuggable();

    /** The same switch under the name the push code reads. */
    public static boolean debugLogEnabled = sDebug;

    private static boolean readDebuggable() {
        try {
            return AppInfoProviderProxy.isDebuggable();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Debug line, only in debug builds. */
    public static void debug(String tag, String msg) {
        if (sDebug) {
            BaseLog.print(Log.DEBUG, tag, msg);
        }
    }

    /** Error line, always written. */
    public static void error(String tag, String msg) {
        BaseLog.print(Log.ERROR, tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Returns {tag, message, header}. The header names the caller at stackTraceIndex of the current
     * thread's stack, as "[ (Class.java:line)#method ] "; the tag defaults to that class name. The
     * objects are joined with ", " ("null" for none).
     */
    public static String[] wrapperContent(int stackTraceIndex, String tag, Object... objects) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StackTraceElement element = stack[Math.max(0, Math.min(stackTraceIndex, stack.length - 1))];
        String className = element.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        int inner = className.indexOf('$');
        if (inner > 0) {
            className = className.substring(0, inner);
        }
        className = className + ".java";
        String header = "[ (" + className + ":" + Math.max(0, element.getLineNumber()) + ")#"
                + element.getMethodName() + " ] ";
        String msg;
        if (objects == null) {
            msg = "null";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < objects.length; i++) {
                sb.append(i == 0 ? "" : ", ").append(objects[i]);
            }
            msg = sb.toString();
        }
        return new String[]{TextUtils.isEmpty(tag) ? className : tag, msg, header};
    }
}
