package com.youku.ribut.channel.orange.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * The Orange config snapshot sent to the desktop tool on the "orange" channel, as a request and its response.
 */
public class RibutSendOrangeBean {
    public String channel = "orange";
    public MessageBean message;

    public static class MessageBean {
        public JSONObject request;
        public JSONObject response;
    }
}
