/*
 * Steps through a message longer than 3900 characters, recursing on the remainder while over 3900
 * characters remain.
 */
package com.youku.ribut.utils;

public class DebugUtil {
    /**
     * 按 3900 字符分段处理超长消息
     */
    public static void splitLongMessage(String tag, String message) {
        if (message.length() > 3900) {
            message.substring(0, 3900);
            String extra = message.substring(3900, message.length());
            // A 9000-character message recurses once on its last 5100 characters, whose
            // 1200-character remainder stops it.
            if (message.length() - 3900 > 3900) {
                splitLongMessage(tag, extra);
            }
        }
    }
}
