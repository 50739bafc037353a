package com.youku.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Channel values (pid, build id) the build writes into the manifest's application meta-data.
 */
public class ChannelUtil {

    /** The pid once read, kept for the life of the process by AppInfoProviderImpl.getPid. */
    public static String cachedPid;

    /**
     * The meta-data value under key, as a string (numbers included); "" when the key is absent or
     * the package can't be read.
     */
    public static String getChannelValue(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
