package com.youku.limitedinfo.api;

/** Wi-Fi identity as the limited-info SDK hands it out. */
public interface WifiInfoApi {
    String getBSSID();

    String getMacAddress() throws SecurityException;

    String getSSID();
}
