/*
 * Sends scan-page analytics: trackQrcodePage records a page event for a code together with its spm
 * value, and trackQrcodeResponse records a custom event carrying the code, its response and the
 * localInterceptor flag as text.
 */
package com.youku.saosao.analysis;

import common.StringUtils2;

import com.youku.analytics.AnalyticsAgent;

import java.util.HashMap;

public final class UtStaticsManager {
    public static void trackQrcodePage(String spm, String qrcode) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("spm", spm);
        AnalyticsAgent.trackPageEvent("page_scanqrcode", qrcode, properties);
    }

    public static void trackQrcodeResponse(String qrcode, String response, boolean localInterceptor) {
        HashMap properties = StringUtils2.hashMapOf("qrcode", qrcode, "response", response);
        properties.put("localInterceptor", String.valueOf(localInterceptor));
        AnalyticsAgent.trackCustomEvent("page_scan", AnalyticsAgent.EVENT_CUSTOM, "ykphonescan", "", "", properties);
    }
}
