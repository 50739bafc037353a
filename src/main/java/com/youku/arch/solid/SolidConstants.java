/*
 * Returns the so-name prefix: "dynamicSo_" when isDynamic is true, otherwise "libdynamicSo-".
 */
package com.youku.arch.solid;

/**
 * description: solid常量定义
 */
public class SolidConstants {

    public static String getSoPrefix(boolean isDynamic) {

        String soPrefix = "libdynamicSo-";
        if (isDynamic) {
            soPrefix = "dynamicSo_";
        }
        return soPrefix;
    }


}
