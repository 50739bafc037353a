// Stand-in for the UT analytics string helpers (not served).
package com.alibaba.analytics.utils;

public class StringUtils {
    /** True when s has at least one non-whitespace character. */
    public static boolean f(String s) {
        return s != null && s.trim().length() > 0;
    }
}
