/*
 * Sends page-view events to AnalyticsAgent.d through one shared instance that getInstance creates
 * lazily under a static lock. sendPageLog checks the target page against the shared pageInfos map
 * to choose the ref page and spm it passes. Null params are replaced before the call.
 */
package com.draralor.utils;

import android.app.Activity;

import com.youku.analytics.AnalyticsAgent;

import java.util.HashMap;
import java.util.Objects;

public final class PageLogUtils {
    /**
     * Guards both the null check and the creation of instance, so concurrent first calls share a
     * single object.
     */
    public static final Object lock = new Object();
    public static PageLogUtils instance;
    public HashMap<String, PageInfo> pageInfos = new HashMap<String, PageInfo>();

    public class PageInfo {

    }

    public static PageLogUtils getInstance() {
        synchronized(lock){
            if (instance != null) return instance;
            instance = new PageLogUtils();
            return instance;
        }
    }

    /**
     * An unknown page is sent with "" for both the ref page and the spm.
     */
    public void sendPageLog(Activity activity, String toPage, HashMap<String, String> params) {
        String refPage = "";
        String spm = "";
        // A known page carries no ref page or spm
        if (getInstance().pageInfos != null && getInstance().pageInfos.get(toPage) != null)
            refPage = null;
        if (getInstance().pageInfos != null && getInstance().pageInfos.get(toPage) != null)
            spm = null;
        // Replaced with an empty map, so AnalyticsAgent.d gets a non-null params map.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        // Both results are discarded; Objects.toString also accepts a null activity.
        Objects.toString(activity);
        params.toString();
        AnalyticsAgent.d(activity, refPage, spm, params);
    }
}
