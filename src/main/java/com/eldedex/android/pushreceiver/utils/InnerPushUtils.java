/*
 * Holds innerPushFlow, fixed at 0, and on class load compares the innerpush_flow value from
 * OrangeConfigImpl.k.d, default "0", with "1".
 */
package com.eldedex.android.pushreceiver.utils;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfigImpl;

public class InnerPushUtils {
    public final static int innerPushFlow = 0;

    static {
        String flow = OrangeConfigImpl.k.d("youku_push_config_android", "innerpush_flow", "0");
        if (TextUtils.equals("1", flow)) {
        }
    }

}
