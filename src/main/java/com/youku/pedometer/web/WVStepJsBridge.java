/*
 * Serves the same two step actions as StepJsBridge through a WVApiPlugin, answering through the
 * callback context instead of returning a string. execute dispatches on the action name; it
 * returns true for postStepData and isSupportStepCountSensor and false for any other action.
 * Results with code 1 go to callback.f, and results with code -1 or -2 go to callback.c;
 * wvResult.f() is called after the callback on every path.
 */
package com.youku.pedometer.web;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.draralor.utils.Profile;
import com.youku.pedometer.http.NetworkUtils;
import com.youku.pedometer.service.StepService;
import com.youku.pedometer.utils.StepCountModeDetector;

public class WVStepJsBridge extends WVApiPlugin {
    public WVStepJsBridge() {
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        if ("postStepData".equals(action)) {
            WVResult wvResult = new WVResult() ;
            try {
                // Same mapping as the WebView bridge: true gives 1, false gives -1, and an
                // exception gives -2.
                boolean success = NetworkUtils.uploadSteps();
                if (success) {
                    wvResult.a("code", 1);
                    wvResult.b("msg", "SUCCESS");
                    callback.f(wvResult);
                } else {
                    wvResult.a("code", -1);
                    wvResult.b("msg", "NOT LOGIN");
                    callback.c(wvResult);
                }
            } catch (Exception e) {
                wvResult.a("code", -2);
                wvResult.b("msg", "UNKNOWN ERROR");
                callback.c(wvResult);
            }
            wvResult.f();
            return true;
        } else if ("isSupportStepCountSensor".equals(action)) {
            reportStepSupport(callback);
            return true;
        }
        return false;
    }

    /**
     * Starts StepService when the sensor exists; a startService failure gets the same answer as an
     * unsupported device, code -1 through callback.c.
     */
    public final void reportStepSupport(WVCallBackContext callback) {
        WVResult wvResult = new WVResult() ;

        boolean supported = StepCountModeDetector.isStepCounterAvailable(Profile.mContext);
        if (supported) {
            //直接启动服务
            try {
                Profile.mContext.startService(new Intent(Profile.mContext, StepService.class));

                wvResult.b("msg", "Device has STEP COUNTER.");
                wvResult.a("code", 1);
                callback.f(wvResult);
            } catch (Exception e) {
                wvResult.b("msg", "Device does not support.");
                wvResult.a("code", -1);
                callback.c(wvResult);
            }
        } else {
            wvResult.b("msg", "Device does not support.");
            wvResult.a("code", -1);
            callback.c(wvResult);
        }
        wvResult.f();
    }
}
