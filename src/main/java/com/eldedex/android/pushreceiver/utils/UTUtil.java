/*
 * Returns the device utdid from UTDevice, or an empty string after printing the stack trace if
 * that call throws.
 */
package com.eldedex.android.pushreceiver.utils;

import android.content.Context;

import com.ut.device.UTDevice;

/**
 * 获得utd
 */

public class UTUtil {
    public static String getUtdid(Context appContext) {


        try {
            return UTDevice.getUtdid(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
