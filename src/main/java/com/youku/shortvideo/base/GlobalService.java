package com.youku.shortvideo.base;

import android.content.Context;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * Global services of the short-video module: the application context.
 */
public class GlobalService {
    public static Context getApplicationContext() {
        return AppInfoProviderProxy.getAppContext();
    }
}
