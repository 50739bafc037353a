/*
 * Reformats a JSON string by parsing it with fastjson and writing it back in compact form.
 */
package com.youku.phone.pandora.ex.net;

import com.alibaba.fastjson.JSON;

import tech.ralvevan.pandora.network.JsonFormatter;

public class JsonFormatterImpl implements JsonFormatter {
    @Override
    public String format(String jsonStr) {
        return JSON.toJSONString(JSON.parse(jsonStr));
    }
}
