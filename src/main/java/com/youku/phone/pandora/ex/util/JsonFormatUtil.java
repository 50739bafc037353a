/*
 * Reads the system line separator property once, when the class loads.
 */
package com.youku.phone.pandora.ex.util;

public class JsonFormatUtil {
    static {
        System.getProperty("line.separator");
    }
}
