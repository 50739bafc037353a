/*
 * Reads a key from a fastjson JSONObject and returns a default when the value is absent or null,
 * or when the read throws. Integers are converted with TypeUtils.castToInt.
 */
package com.eldedex.tcbasecommon.utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

public class ParserJsonHelper {

    /**
     * 为 JSONParser 提供异常处理的 类型转换工具类
     */
    public static String getStringOrDefault(JSONObject target, String key, String defaultValue) {
        try {
            Object o = target.get(key);

            return o == null ? defaultValue : o.toString();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getIntOrDefault(JSONObject target, String key, int defaultValue) {
        try {
            Object o = target.get(key);

            // If castToInt rejects a value, the exception is caught and defaultValue is returned.
            // A null target throws inside the try and also gets defaultValue.
            return o == null ? defaultValue : TypeUtils.castToInt(o);
        } catch (Exception e) {
        }
        return defaultValue;
    }
}
