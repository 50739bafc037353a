/*
 * Singleton that reports whether the device has a usable network, using the system
 * ConnectivityManager obtained from the app context when the instance is created.
 */
package com.eldedex.tcbasecommon.managers;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * 网络监听与管理
 */
public class NetworkManager {

    public static NetworkManager instance = new NetworkManager();
    public static int[] statusResIds = {2131755618, 2131755617, 2131755615};
    /**
     * Starts at -1 before any network type is recorded.
     */
    public int lastNetworkType = -1;
    /**
     * Resolved once at construction, so AppInfoProviderProxy must already hold an app context when
     * NetworkManager first loads.
     */
    public final ConnectivityManager connectivityManager = (ConnectivityManager) AppInfoProviderProxy.getAppContext().getSystemService("connectivity");

    /**
     * 判断当前网络是否可用
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false; otherwise all three checks must pass.
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());
    }

    public interface OnNetChangeListener {
        void netchange(int state,String text);
    }
}
