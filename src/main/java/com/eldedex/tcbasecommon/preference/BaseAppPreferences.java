/*
 * Application-wide preferences kept in the file prefs_app_base_app, a name built from the
 * BasePreferences prefix and this getName.
 */
package com.eldedex.tcbasecommon.preference;

import android.content.Context;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

/**
 * 业务级别的偏好设置
 */
public class BaseAppPreferences extends BasePreferences {

    public BaseAppPreferences(Context application) {
        super(application);
    }

    @Override
    public String getName() {
        return "base_app";
    }

    public static BaseAppPreferences getInstance() {
        return BaseAppPreferences.SingletonHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once, with JVM class initialisation ordering that creation across threads.
     */
    public static final class SingletonHolder {
        public static final BaseAppPreferences instance = new BaseAppPreferences(AppInfoProviderProxy.getAppContext());

    }
}
