package com.draralor.utils;

import android.content.Context;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * Process-wide profile values: mContext is the application context (taken from the app info provider
 * when this class is first used).
 */
public class Profile {
    public static Context mContext = AppInfoProviderProxy.getAppContext();
}
