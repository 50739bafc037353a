package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.tlog.adapter.AdapterForTLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "tlogBridge" JS plugin: lets a page write to TLog. log {"tag","msg","level"}: level "e" (or
 * "error") writes an error line, any other a debug line.
 */
public class JSLogBridge extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("log".equals(action)) {
            JSONObject obj;
            try {
                obj = new JSONObject(params);
            } catch (JSONException e) {
                callback.d("{}");
                return true;
            }
            String tag = obj.optString("tag", "H5");
            String msg = obj.optString("msg");
            String level = obj.optString("level");
            if ("e".equalsIgnoreCase(level) || "error".equalsIgnoreCase(level)) {
                AdapterForTLog.loge(tag, msg);
            } else {
                AdapterForTLog.logd(tag, msg);
            }
            callback.f(WVResult.c);
            return true;
        }
        return false;
    }
}
