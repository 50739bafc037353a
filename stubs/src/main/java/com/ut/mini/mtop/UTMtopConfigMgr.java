// Stand-in for the UT (UserTrack) analytics SDK (not served): keeps the last UT config received in MTOP headers.
package com.ut.mini.mtop;

import android.util.Log;

public class UTMtopConfigMgr {
    private static volatile String activeConfig;

    public static void activateMtopConfig(String config) {
        activeConfig = config;
        Log.d("UTMtopConfigMgr", "activate " + config);
    }

    public static String getActiveConfig() {
        return activeConfig;
    }
}
