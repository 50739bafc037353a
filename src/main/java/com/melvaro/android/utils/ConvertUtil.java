/*
 * Turns org.json trees into plain Java collections, working down through them. Each JSONObject
 * becomes a HashMap and each JSONArray becomes an ArrayList. Nested objects and arrays are turned
 * the same way, and all other values are kept as they are.
 */
package com.melvaro.android.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertUtil {

    /**
     * Any exception ends the loop and returns the elements turned so far. A null array throws at
     * length() and so gives an empty list.
     */
    public static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        try {
            for (int i = 0; i < array.length(); i++) {
                Object value = array.get(i);
                if (value instanceof JSONArray) {
                    value = toList((JSONArray) value);
                    list.add(value);
                } else if (value instanceof JSONObject) {
                    value = toMap((JSONObject) value);
                    list.add(value);
                } else if (value != null) {
                    list.add(value);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Keys that are empty, or whose value is missing or JSON null, are left out, so callers can't
     * tell them apart. An exception returns the entries gathered so far.
     */
    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            Iterator<String> keysItr = object.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                if (!TextUtils.isEmpty(key) && !object.isNull(key)) {
                    Object value = object.get(key);
                    if (value instanceof JSONObject) {
                        value = toMap((JSONObject) value);
                        map.put(key, value);
                    } else if (value instanceof JSONArray) {
                        value = toList((JSONArray) value);
                        map.put(key, value);
                    } else {
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

}
