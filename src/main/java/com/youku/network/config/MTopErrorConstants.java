package com.youku.network.config;

import java.util.HashMap;
import java.util.Map;

/**
 * MTOP retCodes as network error codes: the mapped table (codes the app treats specially) is asked first,
 * then the default table; MTopConverter gives -4076 to a code neither holds.
 */
public class MTopErrorConstants {
    public static final Map<String, Integer> mappedErrorCodes = new HashMap<>();
    public static final Map<String, Integer> defaultErrorCodes = new HashMap<>();

    static {
        mappedErrorCodes.put("FAIL_SYS_SESSION_EXPIRED", -4001);
        mappedErrorCodes.put("FAIL_SYS_ILLEGAL_ACCESS", -4002);
        mappedErrorCodes.put("FAIL_SYS_TRAFFIC_LIMIT", -4003);
        defaultErrorCodes.put("ANDROID_SYS_NETWORK_ERROR", -4060);
        defaultErrorCodes.put("ANDROID_SYS_NO_NETWORK", -4061);
        defaultErrorCodes.put("FAIL_SYS_SERVICE_TIMEOUT", -4062);
        defaultErrorCodes.put("FAIL_SYS_API_NOT_FOUNDED", -4063);
        defaultErrorCodes.put("FAIL_SYS_SERVICE_INNER_FAULT", -4064);
        defaultErrorCodes.put("FAIL_BIZ", -4065);
    }
}
