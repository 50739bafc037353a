package com.youku.arch.solid;

/**
 * description: solid常量定义
 */
public class SolidConstants {

    /**
     * Non-dynamic names use "libdynamicSo-" and dynamic names use "dynamicSo_".
     */
    public static String getSoPrefix(boolean isDynamic) {

        String soPrifix = "libdynamicSo-";
        if (isDynamic) {
            soPrifix = "dynamicSo_";
        }
        return soPrifix;
    }


}
