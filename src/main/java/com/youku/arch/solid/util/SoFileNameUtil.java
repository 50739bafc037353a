/*
 * Cuts a library name two characters past its first dot; shorter tails make substring throw.
 */
package com.youku.arch.solid.util;

/**
 * 截取到第一个点之后的两个字符，比如libfoo.so.1 => libfoo.so
 */
public class SoFileNameUtil {

    public static String shortenSoName(String soName) {
        int indexOfPoint = soName.indexOf(".");
        return soName.substring(0, indexOfPoint + 3);
    }

}
