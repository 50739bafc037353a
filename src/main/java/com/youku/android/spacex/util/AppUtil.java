/*
 * Resolves and caches the uid of the com.youku.phone package through the PulseX application
 * context's PackageManager. The uid is stored in a public static field, and once it is set, later
 * calls return it directly.
 */
package com.youku.android.spacex.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.youku.android.pulsex.PulseX;

public class AppUtil {
    public static int phoneAppUid;

    // Looks up the uid of the "com.youku.phone" package once and caches it; 0 if not found.
    public static int getPhoneAppUid() {
        // Zero also means "not yet resolved", so a lookup that found no context or no package is
        // tried again on the next call.
        if (phoneAppUid == 0 && PulseX.getInstance().getApplicationContext() != null) {
            try {
                PackageManager packageManager = PulseX.getInstance().getApplicationContext().getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo("com.youku.phone", PackageManager.GET_ACTIVITIES);
                if (appInfo != null) {
                    phoneAppUid = appInfo.uid;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return phoneAppUid;
    }
}
