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

    public static boolean isNetworkSdkEnabled() {
        return false;
    }
}
