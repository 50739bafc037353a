package com.youku.network.call;

/**
 * The NetworkSDK transport. The NetworkSDK client is not part of this build, so the request goes out as a
 * plain HTTP call.
 */
public class NetworkCall extends OkHttpCall {
}
