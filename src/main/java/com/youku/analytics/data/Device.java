package com.youku.analytics.data;

/**
 * Device values the analytics headers carry: the network type ("WIFI", "4G", ...) and the URL-encoded
 * operator name; empty until the analytics layer fills them in.
 */
public class Device {
    public static String network = "";
    public static String operator = "";
}
