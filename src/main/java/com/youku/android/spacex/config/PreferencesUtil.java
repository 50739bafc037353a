/*
 * Holds the two SharedPreferences files the config classes share statically: spacex, opened here
 * on first use in multi-process mode, and spacex_egg, opened by OrangeConfig.getString.
 */
package com.youku.android.spacex.config;

import android.content.Context;
import android.content.SharedPreferences;

class PreferencesUtil {
    public static volatile SharedPreferences eggPreferences;
    public static volatile SharedPreferences preferences;

    public PreferencesUtil() {
    }

    public static void initPreferences(Context context) {
        if (preferences == null) {
            synchronized (PreferencesUtil.class) {
                if (preferences == null) {
                    preferences = context.getSharedPreferences("spacex", Context.MODE_MULTI_PROCESS);
                }
            }
        }
    }
}
