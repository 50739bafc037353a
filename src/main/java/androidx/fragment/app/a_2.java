/*
 * Small static helpers: newHashMap builds a mutable one-entry map, concatToBuilder chains five
 * appends into a builder the caller can keep extending, and both logDebug variants log message
 * followed by value at debug level under tag.
 */
package androidx.fragment.app;

import android.util.Log;
import java.util.HashMap;

/** Holds the small string, map and log helpers that the decompiled code calls. */
public final class a_2 {
    private a_2() {}

    public static HashMap<String, String> newHashMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static StringBuilder concatToBuilder(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static void logDebug(String message, int value, String tag) {
        Log.d(tag, message + value);
    }

    public static void logDebug(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    /**
     * The append changes sb itself, so the caller's builder still holds value after logging.
     */
    public static void appendAndLogDebug(StringBuilder sb, String value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }
}
