/*
 * Reads an int setting from the app's private eldedex_default preferences, falling back to the
 * caller's default.
 */
package com.youku.eldedex.config;

import android.content.Context;
import android.content.SharedPreferences;

public class EggUtil {

    /**
     * Reads from "eldedex_default"; a null context or a missing key yields defaultValue.
     */
    public static int getPrefInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("eldedex_default", Context.MODE_PRIVATE);
        // A key that is present but stored with a non-int type makes getInt throw
        // ClassCastException rather than return the default.
        if (sharedPrefs != null && sharedPrefs.contains(key)) {
            return sharedPrefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

}
