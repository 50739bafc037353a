package com.youku.ribut.core.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * A message from the desktop tool: {"channel": name, "value": {...}}.
 */
public class RibutReceivedBaseBean {
    public String channel;
    public JSONObject value;
}
