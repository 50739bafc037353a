// Stand-in for the UT (UserTrack) analytics SDK (not served): the "WVTBUserTrack" JS plugin. toUT
// {"eventId","arg1","arg2","arg3","args":{...},"pageName"} sends a custom hit through the default tracker.
package com.ut.mini.core;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.ut.mini.UTAnalytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WVUserTrack extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"toUT".equals(action) && !"toUT2".equals(action)) {
            return false;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(params);
        } catch (Exception e) {
            callback.c(new WVResult(WVResult.PARAM_ERR));
            return true;
        }
        Map<String, String> hit = new HashMap<>();
        hit.put("_field_page", obj.optString("pageName", mWebView == null ? "" : String.valueOf(mWebView.getUrl())));
        hit.put("_field_event_id", obj.optString("eventId", "19999"));
        hit.put("_field_arg1", obj.optString("arg1", ""));
        hit.put("_field_arg2", obj.optString("arg2", ""));
        hit.put("_field_arg3", obj.optString("arg3", ""));
        JSONObject args = obj.optJSONObject("args");
        if (args != null) {
            Iterator<String> keys = args.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                hit.put(k, args.optString(k));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
        callback.f(WVResult.c);
        return true;
    }
}
