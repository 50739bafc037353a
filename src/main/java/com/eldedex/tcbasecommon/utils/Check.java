/*
 * Static null and emptiness tests for objects, strings, arrays, maps and character sequences, plus
 * one process-wide 500 ms throttle. defaultIfEmpty combines isBlankText and emptyIfNull.
 */
package com.eldedex.tcbasecommon.utils;

import java.util.Map;

public class Check {

    public static boolean isNull(Object i) {
        return i == null;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyArray(Object[] a) {
        return isNull(a) || a.length == 0;
    }

    public static boolean isEmptyMap(Map<?, ?> m) {
        return isNull(m) || m.isEmpty();
    }

    /**
     * Only null or zero length counts as blank; text made only of whitespace, such as "  ", is not
     * blank.
     */
    public static boolean isBlankText(CharSequence c) {
        return isNull(c) || c.length() == 0;
    }

    public static String defaultIfEmpty(String target, String defaultText) {
        return isBlankText(target) ? emptyIfNull(defaultText) : target;
    }

    public static String emptyIfNull(String target) {
        return target == null || target.isEmpty() ? "" : target;
    }

    public static long lastThrottleTime;

    public static boolean isThrottlePassed() {
        long now = System.currentTimeMillis();
        // The timestamp is shared by every caller. Example: with the last pass at 1000, a call at
        // 1400 returns false and leaves the timestamp alone, while a call at 1501 returns true and
        // stores 1501.
        if (now - lastThrottleTime > 500) {
            lastThrottleTime = now;
            return true;
        }
        return false;
    }
}
