package com.youku.httpcommunication;

import android.content.Context;

/**
 * Network-layer globals, filled by MtopTask at boot and read by the HTTP and MTOP helpers.
 */
public class YoukuConfig {

    /** The application context. */
    public static Context context;

    /** App version name, sent as appVersion in SystemInfo. */
    public static String appVersion;

    /** ttid of the build, for example "60000@eldedex_android1". */
    public static String ttid;

    /** User-Agent header of plain HTTP requests, "eldedex_android;ver;Android;release;model". */
    public static String userAgent;

    /** App key; null until something sets it. */
    public static String appKey;

    /** Logged-in user id used for gray-release bucketing; null when nobody is logged in. */
    public static String userInfo;
}
