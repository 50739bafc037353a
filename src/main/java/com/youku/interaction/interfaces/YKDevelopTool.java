/*
 * Adds a configCenterData action to WVDevelopTool, replying with the JSONObject from
 * ConfigCenter.o.h() assigned to the result's b field; other actions go to the superclass.
 */
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;

import com.taobao.orange.ConfigCenter;

import org.json.JSONObject;

public class YKDevelopTool extends WVDevelopTool {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("configCenterData".equals(action)) {
            WVResult result = new WVResult();
            JSONObject data = (JSONObject)ConfigCenter.o.h();
            // A null value leaves result.b unset, and the result is still sent.
            if (data != null)
                result.b = data;
            callback.f(result);
            return true;
        }
        return super.execute(action, params, callback);
    }
}
