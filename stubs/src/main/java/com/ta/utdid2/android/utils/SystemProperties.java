// Stand-in for the UTDID utilities (not served): reads android.os.SystemProperties ("" when unset/unavailable).
package com.ta.utdid2.android.utils;

public class SystemProperties {
    public static String get(String key) {
        try {
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
            return v == null ? "" : v.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
