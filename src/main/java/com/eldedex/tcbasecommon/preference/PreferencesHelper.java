/*
 * Opens a private SharedPreferences file by name against the application context. Each call
 * fetches the preferences again, and edit returns a fresh editor whose changes persist only after
 * the caller applies or commits them.
 */
package com.eldedex.tcbasecommon.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    public final Context context;
    public final String prefsName;

    public PreferencesHelper(Context context, String prefsName) {
        this.context = context.getApplicationContext();
        this.prefsName = prefsName;
    }

    public final SharedPreferences getPreferences() {
        return context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    public final SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }
}
