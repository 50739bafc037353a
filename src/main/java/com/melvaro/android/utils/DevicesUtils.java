package com.melvaro.android.utils;

import android.os.Build;

/**
 * Device facts the app checks.
 */
public class DevicesUtils {

    /**
     * The Android API level of the device, Build.VERSION.SDK_INT.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
