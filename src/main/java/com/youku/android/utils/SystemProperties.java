package com.youku.android.utils;

import android.content.Context;

/**
 * Reads a system property (android.os.SystemProperties through reflection); "" when it can't be read.
 */
public class SystemProperties {

    public static String get(Context context, String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : (String) v;
        } catch (Throwable e) {
            return "";
        }
    }
}
