/*
 * Builds URL-encoded form or query strings for the HTTP layer from a parameter map, in the map's
 * own iteration order.
 */
package com.youku.httpcommunication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Helpers of the HTTP layer.
 */
public class Utils {

    /** The params as a form/query string "k=v&k2=v2", each part URL-encoded in charset; "" for none. */
    public static String encodeParams(Map<String, String> params, String charset) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        // A null or empty charset falls back to UTF-8.
        String encoding = charset == null || charset.length() == 0 ? "UTF-8" : charset;
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Entries with a null key are dropped, and a null value is encoded as empty, so
                // {a=null} gives "a=".
                if (param.getKey() == null) {
                    continue;
                }
                // The '&' is added only before the second and later parts, so the result never
                // starts or ends with it.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), encoding));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset gives "" rather than a partly built string.
            return "";
        }
        return sb.toString();
    }
}
