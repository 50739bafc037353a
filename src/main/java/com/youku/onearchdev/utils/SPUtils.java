/*
 * Saves string settings to the app's "onearchdev" preferences file, which needs
 * ContextUtil.application set first.
 */
package com.youku.onearchdev.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static SharedPreferences getPreferences() {
        return ContextUtil.application.getSharedPreferences("onearchdev", Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return;
        }
        // apply() updates the in-memory copy at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }
}
