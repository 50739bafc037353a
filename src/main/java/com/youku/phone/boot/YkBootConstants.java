/*
 * Holds the app context, application and debuggable flag, read from AppInfoProviderProxy once when
 * the class first initializes; later provider changes are not seen.
 */
package com.youku.phone.boot;

import android.app.Application;
import android.content.Context;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

// 有些是全局的，只读
@SuppressWarnings("unused")
public final class YkBootConstants {

    public static final Context appContext = AppInfoProviderProxy.getAppContext();
    public static final Application application = AppInfoProviderProxy.getApplication();
    public static final boolean debuggable = AppInfoProviderProxy.isDebuggable();

}
