package com.youku.ribut.api;

import com.alibaba.fastjson.JSONObject;

/**
 * A ribut channel: gets the "value" of each message the desktop tool sends to its name, and hears when the
 * link comes up or goes down.
 */
public interface AliRibutChannelInterface {
    void receiveData(JSONObject data);

    void ributDidConnect();

    void ributDidFailConnect();
}
