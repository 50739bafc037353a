package com.youku.middlewareservice.provider.youku.analytics;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics calls used by the middleware. The proxy builds its implementation from a fixed
 * class-name string, so the implementing class must keep exactly that name and package. Only the
 * four-argument startSessionForUt goes through the proxy.
 */
public interface YoukuAnalyticsProvider {
    void AppStartPageBack(Activity activity, Uri uri, long j, long j2, long j3, long j4, long j5);

    void AppStartPageCreate(Activity activity, Uri uri);

    void AppStartPageError(Activity activity, Uri uri, int i, String str);

    void AppStartPageInit(Activity activity, Uri uri, long j);

    void AppStartPageLoad(Activity activity, Uri uri, long j);

    void AppStartPageRender(Activity activity, Uri uri, long j);

    void addToTrack(Activity activity);

    void arouseLaunchSendReadyToDraw(Activity activity);

    void clearIgnoreTagForExposureView(View view);

    void commitExposureData();

    Map<String, String> getLastControlArgsMap();

    void refreshExposureData();

    void scanView(View view);

    void setIgnoreTagForExposureView(View view);

    void setTrackerTagParam(View view, Map<String, String> map, String str);

    void setTrackerTagParamWithIndex(View view, String str, Map<String, String> map, String str2);

    void startSessionForUt(Activity activity, String str, String str2, Map<String, String> map);

    void startSessionForUt(Activity activity, String str, HashMap<String, String> hashMap);

    void utControlClick(String str, String str2, Map<String, String> map);

    void utCustomEvent(String str, int i, String str2, String str3, String str4, Map<String, String> map);
}
