/*
 * Process-wide debug flag, false until code assigns it.
 */
package com.youku.interaction.utils;

public class YKWVDebug {
    public static boolean enabled;
}
