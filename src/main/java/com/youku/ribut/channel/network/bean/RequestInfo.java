package com.youku.ribut.channel.network.bean;

import com.alibaba.fastjson.JSONObject;
import com.youku.ribut.utils.StringUtil;

/**
 * One captured request: its API name, headers, business parameters and (once answered) response body.
 */
public class RequestInfo {
    public String apiName;
    public JSONObject headers;
    public JSONObject bizParameters;
    public JSONObject body;

    /** Takes the request's "data" text as JSON (text that is not JSON becomes a tips object). */
    public void setBizParameters(String data) {
        this.bizParameters = StringUtil.parseJson(data);
    }

    public String getApiName() {
        return apiName;
    }
}
