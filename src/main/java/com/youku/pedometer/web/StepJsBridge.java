/*
 * Exposes two @JavascriptInterface methods to WebView script, each returning a fastjson object
 * with a code and a msg, serialised to a string. isSupportStepCountSensor checks for the step
 * counter and, when it is present, starts StepService through Profile.mContext; postStepData calls
 * NetworkUtils.uploadSteps and maps its outcome to a code.
 */
package com.youku.pedometer.web;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.Profile;
import com.youku.pedometer.http.NetworkUtils;
import com.youku.pedometer.service.StepService;
import com.youku.pedometer.utils.StepCountModeDetector;

public class StepJsBridge {

    /**
     * 判定 step counter sensor 是否存在
     *
     * @return {"msg":"Device has STEP COUNTER.","code":1} 或者 {"msg":"Device does not support.","code":-1}
     */
    @JavascriptInterface
    public String isSupportStepCountSensor() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        boolean supported = StepCountModeDetector.isStepCounterAvailable(Profile.mContext);
        if (supported) {

            //直接启动服务
            try {
                // A startService failure is reported the same way as a missing sensor, with code
                // -1.
                Profile.mContext.startService(new Intent(Profile.mContext, StepService.class));

                jsonObject.put("msg", "Device has STEP COUNTER.");
                jsonObject.put("code", 1);
            } catch (Exception e) {
                jsonObject.put("msg", "Device does not support.");
                jsonObject.put("code", -1);
            }

        } else {
            jsonObject.put("msg", "Device does not support.");
            jsonObject.put("code", -1);
        }
        return jsonObject.toJSONString();
    }

    /**
     * 上报服务器
     *
     * @return {"msg":"SUCCESS","code":1}
     */
    @JavascriptInterface
    public String postStepData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // true gives code 1, false gives code -1 with NOT LOGIN, and any exception gives code
            // -2.
            boolean success = NetworkUtils.uploadSteps();
            if (success) {
                jsonObject.put("code", 1);
                jsonObject.put("msg", "SUCCESS");
            } else {
                jsonObject.put("code", -1);
                jsonObject.put("msg", "NOT LOGIN");
            }
        } catch (Exception e) {
            jsonObject.put("code", -2);
            jsonObject.put("msg", "UNKNOWN ERROR");
        }
        return jsonObject.toJSONString();
    }
}
