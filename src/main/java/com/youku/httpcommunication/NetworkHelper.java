package com.youku.httpcommunication;

import java.util.ArrayList;
import java.util.List;

/**
 * Which requests may use the NetworkSDK transport. The NetworkSDK client is not part of this build, so it
 * is never enabled and the host list is empty.
 */
public class NetworkHelper {
    public static final String TAG = "YKNetwork";

    /** Hosts whose requests go through the NetworkSDK when it is enabled. */
    public static final List<String> networkSdkHosts = new ArrayList<>();

    /** Hosts whose network statistics are reported (YKAppMonitor's white list). */
    public static final String[] hosts = new String[0];

    /** Server time minus local time, in seconds, as the server last told it (HTTP 410). */
    public static volatile long timeOffset;

    /** The cache key of a url: the MD5 of it, in hex. */
    public static String toCacheKey(String url) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /** uri with its "_t_" timestamp set to the server's time now (local time plus timeOffset). */
    public static String refreshUrl(String uri, String method) {
        String serverTime = String.valueOf(System.currentTimeMillis() / 1000 + timeOffset);
        if (uri.matches(".*[?&]_t_=[^&]*.*")) {
            return uri.replaceFirst("([?&])_t_=[^&]*", "$1_t_=" + serverTime);
        }
        return uri + (uri.contains("?") ? "&" : "?") + "_t_=" + serverTime;
    }

    public static boolean isNetworkSdkEnabled() {
        return false;
    }
}
