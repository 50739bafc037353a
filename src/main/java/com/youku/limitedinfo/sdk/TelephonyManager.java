/*
 * Reads the subtype of the active network. It goes from the SDK's Application to
 * ConnectivityManager and then to the active NetworkInfo, and stops early at the first null it
 * meets.
 */
package com.youku.limitedinfo.sdk;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.a_2;

import com.youku.limitedinfo.LimitedSDK;

public class TelephonyManager {
    // 获取网络类型
    public static int getNetworkSubtype() {
        // Stays 0 when the Application, the manager or the active network is null, so callers
        // cannot tell "nothing to read" from a real subtype of 0.
        int networkInfoSubtype = 0;
        Application application = LimitedSDK.INSTANCE.getApplication();
        if (application == null) {
            return networkInfoSubtype;
        }

        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService("connectivity");
        if (manager == null) {
            return networkInfoSubtype;
        }
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return networkInfoSubtype;
        }

        networkInfoSubtype = activeNetworkInfo.getSubtype();
        a_2.logDebug("manager.getActiveNetworkInfo().getSubtype():", networkInfoSubtype, "TelephonyManager");
        return networkInfoSubtype;
    }
}
