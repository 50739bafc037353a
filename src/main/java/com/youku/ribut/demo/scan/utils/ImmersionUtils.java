/*
 * Keeps a public, mutable static set of "brand/model" device strings, filled once when the class
 * loads, for callers to test membership against.
 */
package com.youku.ribut.demo.scan.utils;

import java.util.HashSet;
import java.util.Set;

public class ImmersionUtils {
    public static Set<String> immersionDevices = new HashSet<>();

    static {
        immersionDevices.add("HUAWEI/CLT-TL01");
        immersionDevices.add("HUAWEI/COL-AL10");
        immersionDevices.add("Xiaomi/MI 8 SE");
        immersionDevices.add("Xiaomi/MIX 2S");
        immersionDevices.add("vivo/vivo NEX A");
        immersionDevices.add("vivo/vivo Y83");
        immersionDevices.add("HUAWEI/KNT-UL10");
    }
}
