// Stand-in for the WindVane hybrid SDK (not served): small int values kept in SharedPreferences
// (file "wv_" + name) of the context given to WindVaneSDK.
package android.taobao.windvane.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.config.GlobalConfig;

public class ConfigStorage {
    private static SharedPreferences prefs(String name) {
        Context context = GlobalConfig.context;
        return context == null ? null : context.getSharedPreferences("wv_" + name, Context.MODE_PRIVATE);
    }

    /** getIntVal(name, key); 0 when unset. */
    public static int c(String name, String key) {
        SharedPreferences p = prefs(name);
        return p == null ? 0 : p.getInt(key, 0);
    }

    /** putIntVal(name, key, value) */
    public static void g(String name, String key, int value) {
        SharedPreferences p = prefs(name);
        if (p != null) {
            p.edit().putInt(key, value).apply();
        }
    }
}
