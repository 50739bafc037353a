package com.youku.network.config;

/**
 * 网络需要的一些配置
 */
public class YKNetworkConfig {
    
    /**
     * 请求使用的网络SDK
     * 优酷自建的NetworkSDK,OkHttp还有MTop
     * 默认使用OkHttp
     */
    public static enum CallType{
        NETWORKSDK,OKHTTP,MTOP
    }
    
    /**
     * Shared by every request; OkHttp stays the transport unless this field is reassigned.
     */
    public static CallType callType = CallType.OKHTTP;

    /**
     * 是否是调试模式
     */
    public static boolean debugMode = false;

    /**
     * 网络库是否已经初始化
     */
    public static volatile boolean initialized = false;

    /**
     * Whether the NetworkSDK probe has run, and its answer.
     */
    public static volatile boolean networkSdkChecked = false;
    public static volatile boolean networkSdkEnabled = false;
}
