/*
 * Reads and writes single values in the private "melvaro_config" preferences of the application
 * supplied by AppInfoProviderProxy, looking the preferences up again on every call. When no
 * application is available, the getters return false or "" instead of the caller's default, and
 * the writers do nothing.
 */
package com.youku.eldedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class SPUtils {

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getConfigPreferences();
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Opens a separate file, "melvaro_config_multi_process", in multi-process mode; the getters
     * and setters here never use it.
     */
    public static SharedPreferences getMultiProcessPreferences() {
        if (AppInfoProviderProxy.getApplication() != null) {
            return AppInfoProviderProxy.getApplication().getSharedPreferences("melvaro_config_multi_process", Context.MODE_MULTI_PROCESS);
        } else {
            return null;
        }
    }


    public static SharedPreferences getConfigPreferences() {
        if (AppInfoProviderProxy.getApplication() != null) {
            return AppInfoProviderProxy.getApplication().getSharedPreferences("melvaro_config", Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = getConfigPreferences();
        if (preferences == null) {
            return "";
        }
        return preferences.getString(key, defaultValue);
    }


    public static void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getConfigPreferences();
        if (preferences == null) {
            return;
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        SharedPreferences preferences = getConfigPreferences();
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(key, value).apply();
    }

    public static void removeKey(String key) {
        SharedPreferences preferences = getConfigPreferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
