package com.youku.android.spacex.config;

/**
 * Shared by every OrangeConfig; getConfigValue fills it on the first read that has an application
 * context.
 */
public class DeviceLevelUtil {

    // Cached device score, -1 until it has been read
    public static int deviceScore = -1;
}
