/*
 * Builds the argument Bundle for a BoostFlutterActivity page. The Bundle keeps the engine alive
 * after the activity closes, uses the opaque background mode and carries the page url.
 */
package com.eldedex.android.flutter;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.util.HashMap;
import java.util.Map;

public class EldeDexFlutterManager {
    public static Bundle buildArguments(String url, Map extra) {
        Bundle params = new Bundle();
        params.putBoolean("destroy_engine_with_activity", false);//设置是否要销毁Engine
        params.putString("background_mode", BoostFlutterActivity.BackgroundMode.opaque.name());
        params.putString("url", url);
        // A non-null extra is serialized to one JSON string under "_f_origin_url", so {id: 5}
        // becomes {"_f_origin_url": "{\"id\":5}"}. A null extra leaves out the "params" key
        // entirely.
        if (extra != null) {
            Map originUrlParamsMap = new HashMap();
            originUrlParamsMap.put("_f_origin_url", JSON.toJSONString(extra));
            BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
            serializableMap.setMap(originUrlParamsMap);
            params.putSerializable("params", serializableMap);
        }

        return params;
    }
}
