// Stand-in for com.taobao.android.utils.Debuggable, Taobao's debug-build check (not served).
package com.taobao.android.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Whether the running app is a debuggable build (ApplicationInfo.FLAG_DEBUGGABLE). Read from the
 * current Application; false while there is none.
 */
public class Debuggable {

    private static volatile boolean known;

    /** The flag, as last read. Callers read this field directly. */
    public static boolean a = read();

    /** Reads the flag again until an Application has been found, then keeps that answer. */
    public static boolean isDebug() {
        if (!known) {
            a = read();
        }
        return a;
    }

    private static boolean read() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                return false;
            }
            known = true;
            return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
