/*
 * Opens a private preference file named test and keeps its editor in a static field, so each new
 * instance replaces the editor that all callers share.
 */
package com.youku.ribut.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public SharedPreferencesUtil(Context context){
        SharedPreferences sf = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        editor = sf.edit();
    }

    public static SharedPreferencesUtil sharedPreferencesUtil;
    public static SharedPreferences.Editor editor;
}
