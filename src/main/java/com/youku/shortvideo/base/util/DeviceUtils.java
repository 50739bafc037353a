package com.youku.shortvideo.base.util;

import android.content.Context;

import com.ut.device.UTDevice;

/**
 * Device identifiers of the short-video module.
 */
public class DeviceUtils {
    /** The UT device id (utdid). */
    public static String getUtdid(Context context) {
        return context == null ? null : UTDevice.getUtdid(context);
    }
}
