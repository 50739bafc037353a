/*
 * Shared helper for converters: encodeUnsafeParts URL-encodes, as UTF-8, each semicolon-separated
 * segment of a header value that holds a control or non-ASCII character, and leaves
 * printable-ASCII segments as they are.
 */
package com.youku.network.converter;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 一些基础的转换方法写在这里.抽象类把
 */
public abstract class BaseConverter<I,O> implements Converter<I,O>{

    /**
     * 把value中含有不可见或非ASCII字符的部分(以;分隔)编码一下
     */
    public String encodeUnsafeParts(String value) {
        if (TextUtils.isEmpty(value))
            return value;

        // String.split drops trailing empty segments, so "a;b;;" is rejoined as "a;b"; for "ua;中"
        // only the second segment is encoded.
        String parts[] = value.split(";");
        for (int i = 0; i != parts.length; i++) {
            String part = parts[i];
            if (!TextUtils.isEmpty(part) && !isIgnorable(part)) {
                try {
                    part = URLEncoder.encode(parts[i], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            parts[i] = part;
        }

        return TextUtils.join(";", parts);
    }

    /**
     * 是否可以忽略(只包含可见ASCII字符)
     */
    private boolean isIgnorable(String part) {
        int length = part.length();
        int index = 0;
        while (index < length) {
            char c = part.charAt(index);

            // Printable ASCII runs from 0x20 to 0x7e; anything outside it, such as a tab or a CJK
            // character, makes the segment need encoding.
            if (c <= 0x1f || c >= 0x7f) {
                return false;
            }

            index++;
        }

        return true;
    }
}
