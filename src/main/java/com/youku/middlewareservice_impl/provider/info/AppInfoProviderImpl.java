/*
 * Answers app information queries by reading static state from the host application and helper
 * classes: app key and environment, context, top activity, foreground state, version data, device
 * id and channel values. The debuggable flag is read once, when the class loads. The pid is cached
 * in shared preferences for each app version, and then in ChannelUtil.cachedPid for the rest of
 * the process.
 */
package com.youku.middlewareservice_impl.provider.info;

import util.StringUtils2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ut.device.UTDevice;
import com.youku.common.util.ChannelUtil;
import com.youku.common.util.PackageUtil;
import com.youku.middlewareservice.provider.info.AppInfoProvider;
import com.youku.eldedex.EldeDexActivityLifecycleCallbacks;
import com.youku.eldedex.EldeDexApplication;
import com.youku.eldedex.config.LaunchUtil;

import java.lang.ref.WeakReference;

@Keep
public class AppInfoProviderImpl implements AppInfoProvider {
    /**
     * Set once at class load and never updated afterwards.
     */
    private static boolean isDebuggable;

    static {
        Context context = EldeDexApplication.getContext();
        boolean debuggable = false;
        // A null context or a failing lookup throws into the empty catch, which leaves the flag
        // false.
        try {
            // Only the debuggable bit counts: any flags value with that bit set makes the AND
            // non-zero, whatever other bits it has.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
        }
        isDebuggable = debuggable;
    }

    @Override
    public String getAppKey() {
        return EldeDexApplication.getAppkey(EldeDexApplication.envType);
    }

    @Override
    public boolean isDebuggable() {
        return isDebuggable;
    }

    @Override
    public boolean isAppForeground() {
        // Foreground means appState 0 and background means 1, so any other value makes both
        // isAppForeground and isAppBackground false.
        return LaunchUtil.appState == 0;
    }

    @Override
    public boolean isAppBackground() {
        return LaunchUtil.appState == 1;
    }

    @Override
    public Context getAppContext() {
        return EldeDexApplication.getContext();
    }

    @Override
    public Activity getTopActivity() {
        WeakReference<Activity> weakReference = EldeDexActivityLifecycleCallbacks.currentActivity;
        // This is null until an activity has been recorded, and get() can still return null once
        // the activity has been collected.
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public int getVersionCode() {
        return PackageUtil.getVersionCode(getAppContext());
    }

    @Override
    public String getVersionName() {
        return PackageUtil.getVersionName(EldeDexApplication.getContext());
    }

    @Override
    public String getTTID() {
        return EldeDexApplication.getTTID();
    }

    @Override
    public int getEnvType() {
        return EldeDexApplication.envType;
    }

    @Override
    public String getUtdid() {
        Context appContext = getAppContext();
        try {
            return UTDevice.getUtdid(appContext);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getPackageName() {
        return getAppContext().getPackageName();
    }

    @Override
    public Application getApplication() {
        return EldeDexApplication.self;
    }

    @Override
    public String getPid() {
        Context appContext = getAppContext();
        // Once cachedPid is non-null, later calls skip shared preferences entirely; if the channel
        // lookup yields null, cachedPid stays null and the lookup runs again on the next call.
        if (ChannelUtil.cachedPid == null) {
            // The pid is cached per app version in shared preferences
            String key = StringUtils2.newBuilder("pid_").append(PackageUtil.getVersionName(appContext)).toString();
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("channel_sp", Context.MODE_PRIVATE);
            // With version name 1.2.3 the key is pid_1.2.3, so after an upgrade the stored value
            // is not found and the channel is read again.
            String pid = sharedPreferences.getString(key, "");
            if (TextUtils.isEmpty(pid)) {
                pid = ChannelUtil.getChannelValue(appContext, "ykpid");
                TextUtils.isEmpty(pid);
                // Whatever the channel returned is written back, even an empty value; apply saves
                // it without waiting for the disk write.
                sharedPreferences.edit().putString(key, pid).apply();
            }
            ChannelUtil.cachedPid = pid;
        }
        return ChannelUtil.cachedPid;
    }

    public String getAppSecret() {
        return "";
    }

    @Override
    public String getMtlBuild_id() {
        // Unlike the pid, the build id is read from the channel on every call.
        return ChannelUtil.getChannelValue(getAppContext(), "build_id");
    }
}
