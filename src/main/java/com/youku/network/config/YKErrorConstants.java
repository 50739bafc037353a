/*
 * Each code here has one message in errorMessages.
 */
package com.youku.network.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The network layer's own error codes (negative, ahead of the HTTP code) and their messages.
 */
public class YKErrorConstants {
    public static final int ERROR_NETWORK = -3001;
    public static final int ERROR_TIMEOUT = -3002;
    public static final int ERROR_CANCELED = -3003;
    public static final int ERROR_URL = -3004;
    public static final int ERROR_MTOP = -3005;

    /**
     * Filled in the static block. A lookup of a code not listed above returns null from the map.
     */
    public static final Map<Integer, String> errorMessages = new HashMap<>();

    static {
        errorMessages.put(ERROR_NETWORK, "network error");
        errorMessages.put(ERROR_TIMEOUT, "request timed out");
        errorMessages.put(ERROR_CANCELED, "request canceled");
        errorMessages.put(ERROR_URL, "bad request url");
        errorMessages.put(ERROR_MTOP, "mtop request failed");
    }
}
