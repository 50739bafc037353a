// Stand-in for the WindVane hybrid SDK (not served): start-up. Keeps the app parameters in GlobalConfig
// and the application context the plugins and storage use.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;

public class WindVaneSDK {
    private static volatile boolean initialized;

    /** init(context, params). */
    public static synchronized void a(Context context, WVAppParams params) {
        if (context == null) {
            throw new IllegalArgumentException("WindVane init: context is null");
        }
        if (params == null) {
            throw new IllegalArgumentException("WindVane init: params is null");
        }
        GlobalConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GlobalConfig.b().a(params);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
