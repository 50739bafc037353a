/*
 * Answers two bridge actions: getDeviceYear reports the value of YearClass.c for mContext, and
 * getModelInfo reports Build.MODEL and Build.BRAND. execute returns true for every action, known
 * or not.
 */
package com.youku.interaction.interfaces;

import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.utils.YearClass;

@Deprecated
public class YKNativeDetector extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getDeviceYear".equals(action)) {
            int year = YearClass.c(mContext);
            // A year of -1 takes its own branch, which passes the literal "{}" to callback.d
            // instead of building a WVResult.
            if (year == -1) {
                callback.d("{}");
            } else {
                WVResult result = new WVResult();
                result.b("deviceYear", Integer.toString(year));
                callback.f(result);
            }
            return true;
        } else if ("getModelInfo".equals(action)) {
            WVResult result = new WVResult();
            result.b("model", Build.MODEL);
            result.b("brand", Build.BRAND);
            callback.f(result);
        }
        return true;
    }

}
