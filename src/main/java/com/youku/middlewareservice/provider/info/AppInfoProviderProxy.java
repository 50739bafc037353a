/*
 * Every static getter first resolves the provider through getProvider and then delegates one call,
 * so the first getter used pays for the reflective creation. Some names differ from the
 * provider's: getTtid reads getTTID, getChannel reads getPid and getCurrentActivity reads
 * getTopActivity. Because instance is public, a caller may set it beforehand, and then the
 * reflection never runs.
 */
package com.youku.middlewareservice.provider.info;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.joor.Reflect;

/**
 * Static facade that creates the app-info implementation by reflection on first use and forwards
 * calls to it.
 */
public class AppInfoProviderProxy {
    // 待代理的服务
    public static AppInfoProvider instance = null;

    public static AppInfoProvider getProvider() {
        // Only a null instance triggers creation. Nothing here catches a failure from Reflect, so
        // it reaches the caller of whichever getter ran first.
        if (instance == null) {
            // 通过反射创建实现类实例
            instance = Reflect.onClass("com.youku.middlewareservice_impl.provider.info.AppInfoProviderImpl").create().get();
        }
        return instance;
    }

    public static Application getApplication() {
        return getProvider().getApplication();
    }

    public static Context getAppContext() {
        return getProvider().getAppContext();
    }

    public static boolean isDebuggable() {
        return getProvider().isDebuggable();
    }

    public static String getAppKey() {
        return getProvider().getAppKey();
    }

    public static String getTtid() {
        return getProvider().getTTID();
    }

    public static String getUtdid() {
        return getProvider().getUtdid();
    }

    public static String getChannel() {
        return getProvider().getPid();
    }

    public static String getVersionName() {
        return getProvider().getVersionName();
    }

    public static int getVersionCode() {
        return getProvider().getVersionCode();
    }

    public static Activity getCurrentActivity() {
        return getProvider().getTopActivity();
    }

    /** The application's label. */
    public static String getAppName() {
        // Goes through getAppContext, so it too triggers provider creation on first use.
        Context context = getAppContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The debug page URL; this app configures none, so null. */
    public static String getDebugUrl() {
        return null;
    }
}
