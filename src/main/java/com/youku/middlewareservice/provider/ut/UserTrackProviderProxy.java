package com.youku.middlewareservice.provider.ut;

import com.ut.device.UTDevice;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import org.joor.Reflect;

/** Static facade over the UT user-tracking SDK. */
public class UserTrackProviderProxy {
    // 待代理的服务
    public static UserTrackProvider instance = null;

    /** Creates the implementation by reflection on first use. */
    public static UserTrackProvider getProvider() {
        if (instance == null) {
            instance = Reflect.onClass("com.youku.middlewareservice_impl.provider.ut.UserTrackProviderImpl").create().get();
        }
        return instance;
    }

    /** The device's UT id (utdid). */
    public static String getDeviceUtdid() {
        return UTDevice.getUtdid(AppInfoProviderProxy.getAppContext());
    }

    /** The device's UT id as the provider reads it ("" when the lookup fails). */
    public static String getUtdid() {
        return getProvider().getUtdid();
    }
}
