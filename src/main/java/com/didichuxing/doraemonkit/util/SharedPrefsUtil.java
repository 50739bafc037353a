package com.didichuxing.doraemonkit.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {
    private static final String APP_LK_PREFS = "shared_prefs_doraemon";

    /**
     * With a null context this returns false, not defValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_LK_PREFS, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * A null context skips the write.
     * apply() writes to disk asynchronously, but later reads in this process see the new value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_LK_PREFS, Activity.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
