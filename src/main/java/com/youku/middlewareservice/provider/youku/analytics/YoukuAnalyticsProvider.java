/*
 * Declares the analytics operations callers need: reporting each stage of an app start page
 * (create, init, load, render, back, error) with its timings, tagging views for exposure tracking
 * and then scanning, committing or refreshing that exposure data, and opening UT sessions and
 * sending click and custom events. Only the contract is given here; the proxy in this package
 * reaches an implementation by its class name.
 */
package com.youku.middlewareservice.provider.youku.analytics;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public interface YoukuAnalyticsProvider {
    /**
     * Takes the full set of timings for the page in one call, one long per stage, along with the
     * Activity and Uri that identify the page.
     */
    void AppStartPageBack(Activity activity, Uri uri, long startTime, long initialTime, long loadTime, long renderingTime, long backTime);

    void AppStartPageCreate(Activity activity, Uri uri);

    void AppStartPageError(Activity activity, Uri uri, int errorCode, String description);

    void AppStartPageInit(Activity activity, Uri uri, long initTime);

    void AppStartPageLoad(Activity activity, Uri uri, long loadTime);

    void AppStartPageRender(Activity activity, Uri uri, long finishTime);

    void addToTrack(Activity activity);

    void arouseLaunchSendReadyToDraw(Activity activity);

    void clearIgnoreTagForExposureView(View view);

    void commitExposureData();

    Map<String, String> getLastControlArgsMap();

    void refreshExposureData();

    void scanView(View view);

    void setIgnoreTagForExposureView(View view);

    void setTrackerTagParam(View view, Map<String, String> params, String group);

    void setTrackerTagParamWithIndex(View view, String index, Map<String, String> params, String group);

    /**
     * Two overloads: this one takes the spm and a Map of args separately, while the next takes
     * only a HashMap.
     */
    void startSessionForUt(Activity activity, String pageName, String spm, Map<String, String> args);

    void startSessionForUt(Activity activity, String pageName, HashMap<String, String> map);

    void utControlClick(String pageName, String controlName, Map<String, String> args);

    void utCustomEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args);
}
