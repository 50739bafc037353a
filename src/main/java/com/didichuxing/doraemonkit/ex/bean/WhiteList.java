package com.didichuxing.doraemonkit.ex.bean;

import com.alibaba.fastjson.JSONObject;

/** The white-list MTOP answer: data is "true" when this device may use the debug kits. */
public class WhiteList {
    public String data;

    public static WhiteList parse(JSONObject json) {
        WhiteList result = new WhiteList();
        if (json != null) {
            result.data = json.getString("result");
        }
        return result;
    }
}
