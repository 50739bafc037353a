/*
 * Parses a string into a fastjson JSONObject; on any parse exception it returns a fixed object
 * whose ribut_tips key says non-JSON data is not supported.
 */
package com.youku.ribut.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class StringUtil {
    public static JSONObject parseJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            jsonObject = JSON.parseObject("{\"ribut_tips\":\"暂不支持非json格式数据\"}");
        }

        return jsonObject;
    }


}
