/*
 * Stateless static helpers for building strings, a two-entry map and an error log line.
 * newBuilder, newStringBuilder, builder, builderOf and startMessage all do the same thing: each
 * starts a new builder from s. Callers can use any of them.
 */
package util;

import android.util.Log;
import java.util.HashMap;

/** Holds the small string helpers that the decompiled code calls. */
public final class StringUtils2 {
    private StringUtils2() {}

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder startMessage(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Appends to the caller's builder in place and returns its whole contents, not just a and b.
     */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String join(String a, String b) {
        return a + b;
    }

    public static String fileName(String name, String extension) {
        return name + extension;
    }

    public static String appendAndBuild(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    public static String appendAll(StringBuilder sb, String a, String b, String c, String d) {
        return sb.append(a).append(b).append(c).append(d).toString();
    }

    public static HashMap<String, String> newHashMap(String k1, String v1, String k2, String v2) {
        HashMap<String, String> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }

    /**
     * Appends the throwable's toString (its class name and message) to the caller's prefix and
     * logs the line at error level. No stack trace is logged.
     */
    public static void logException(Throwable t, StringBuilder sb, String tag) {
        sb.append(t);
        Log.e(tag, sb.toString());
    }
}
