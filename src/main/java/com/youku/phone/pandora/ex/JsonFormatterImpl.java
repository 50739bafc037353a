/*
 * Parses a JSON string with fastjson and re-serializes it as compact text.
 */
package com.youku.phone.pandora.ex;

import com.alibaba.fastjson.JSON;

import tech.ralvevan.pandora.network.JsonFormatter;

public class JsonFormatterImpl implements JsonFormatter {

    @Override
    public String format(String src) {
        return JSON.toJSONString(JSON.parse(src));
    }
}
