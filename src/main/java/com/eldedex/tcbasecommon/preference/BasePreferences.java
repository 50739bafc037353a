/*
 * Turns a subclass's getName into a SharedPreferences file name, prefs_app_ plus that name, and
 * holds a PreferencesHelper for it.
 */
package com.eldedex.tcbasecommon.preference;

import android.content.Context;

public abstract class BasePreferences {
    public PreferencesHelper preferencesHelper;


    /**
     * getName runs before subclass fields are set, so it must return a constant rather than read
     * instance state.
     */
    public BasePreferences(Context context) {
        Context application = context.getApplicationContext();
        String prefsName = "prefs_app" + "_" + getName();
        this.preferencesHelper = new PreferencesHelper(application, prefsName);
    }

    /**
     * preference name
     */
    public abstract String getName();

}
