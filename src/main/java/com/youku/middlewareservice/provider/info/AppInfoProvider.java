/*
 * Declares a contract for reading process-wide app information, such as identity values,
 * environment and build details, the Application and Context, foreground state and the top
 * Activity, so that callers depend on this interface instead of an implementation.
 */
package com.youku.middlewareservice.provider.info;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface AppInfoProvider {

    // 获取用于漫游的ENVType
    int getEnvType();

    // 获取全局Application值
    Application getApplication();

    // 获取全局Context值
    Context getAppContext();

    // 获取pid
    String getPid();

    // 获取getPackageName
    String getPackageName();

    // 获取AppKey
    String getAppKey();

    // 获取TTID
    String getTTID();

    // 获取UTDID
    String getUtdid();

    // 获取是否应用在前台，用于判断应用非前后台切换了
    boolean isAppForeground();

    // 获取是否应用在前后台，用于判断应用非前后台切换了
    boolean isAppBackground();

    // 获取当前Activity
    Activity getTopActivity();

    // 是否是debug包
    boolean isDebuggable();

    // 当前BuildId
    String getMtlBuild_id();


    /**
     * Version code and name sit beside the build id, and implementations decide their source.
     */
    public int getVersionCode();

    public String getVersionName();

}
