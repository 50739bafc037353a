/*
 * Answers whether any network is connected, using a ConnectivityManager fetched from the APM
 * application and cached in a static field.
 */
package com.youku.arch.apm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.youku.arch.apm.core.APM;

public final class YkApmUtils {
    public static ConnectivityManager connectivityManager;

    /**
     * 检测网络
     *
     * Need android.permission.ACCESS_NETWORK_STATE
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable() {
        try {
            if (null == connectivityManager) {
                connectivityManager = (ConnectivityManager) APM.instance.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            // A null service leaves the field null, so the lookup is repeated on the next call.
            if (connectivityManager == null) {
                Log.e("NetWorkState", "Unavailable");
                return false;
            }
            // Returns true at the first network in the CONNECTED state. A null array, no connected
            // network, or any throwable, such as a missing application or permission, all lead to
            // false.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Log.e("NetWorkState", "Available");
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }
}
