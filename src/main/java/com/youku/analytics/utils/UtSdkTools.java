package com.youku.analytics.utils;

import android.content.Context;
import android.util.Log;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * State AnalyticsAgent keeps about the current page and the last click, read by web containers
 * (spm-url) and monitors (page_name).
 */
public class UtSdkTools {

    /** Current page session: "page_name" and "spm-cnt". Replaced, not edited, on each page start. */
    public static volatile HashMap<String, String> currentPageInfo = new HashMap<>();

    /** Page properties of the current page, including "spm-cnt" and, when known, "spm-url". */
    public static volatile HashMap<String, String> pageProperties = new HashMap<>();

    /** Arguments of the last control click. */
    public static volatile Map<String, String> lastControlArgsMap = new HashMap<>();

    /** While true every hit AnalyticsAgent sends is also written to the log. */
    public static volatile boolean debugEnabled;

    /**
     * Turns on hit logging and tags following hits with the "debug_api_url" global property so
     * they can be told apart from real traffic.
     */
    public static void enableDebug(Context context) {
        debugEnabled = true;
        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("debug_api_url", "local");
        Log.i("UtSdkTools", "UT debug enabled for " + (context == null ? "?" : context.getPackageName()));
    }
}
