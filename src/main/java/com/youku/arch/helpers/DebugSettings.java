package com.youku.arch.helpers;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Debug switches set by scanning a "ykdebug" code: each query parameter of the code becomes a setting.
 */
public class DebugSettings {
    public static final Map<String, String> settings = new ConcurrentHashMap<>();

    public static void update(String content) {
        if (content == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(content);
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    settings.put(key, value);
                }
            }
        } catch (Exception ignore) {
            // not a URI: nothing to set
        }
    }
}
