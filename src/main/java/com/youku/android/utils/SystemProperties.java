package com.youku.android.utils;

import android.content.Context;

/**
 * Reads a system property (android.os.SystemProperties through reflection); "" when it can't be read.
 */
public class SystemProperties {

    public static String get(Context context, String key) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Object value = systemPropertiesClass.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Throwable e) {
            return "";
        }
    }
}
