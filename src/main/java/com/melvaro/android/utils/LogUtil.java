/*
 * Tells whether the app is debuggable. The value is read once, when the class loads.
 */
package com.melvaro.android.utils;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class LogUtil {

    public static final boolean enabled = AppInfoProviderProxy.isDebuggable();

}
