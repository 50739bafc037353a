/*
 * Implements the analytics provider by forwarding calls to three back ends: AnalyticsAgent for UT
 * sessions, clicks and custom events, YKTrackerManager for view exposure tracking, and
 * PageLogUtils for the HashMap overload of startSessionForUt. The six AppStartPage* methods share
 * one pattern. When AppStartUtil accepts the URI as a launch URI, they build a UT custom hit with
 * page "page_youku_other", event id 19999 and a per-stage arg1. They then attach the URI and that
 * stage's values, tag the hit as a cold or hot launch, and send it through the default tracker of
 * the UTAnalytics singleton. The class keeps no fields of its own; getLastControlArgsMap exposes a
 * static map held by UtSdkTools.
 */
package com.youku.middlewareservice_impl.provider.youku.analytics;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.annotation.Keep;

import com.draralor.utils.PageLogUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.utils.UtSdkTools;
import com.youku.android.ykgodviewtracker.YKTrackerManager;
import com.youku.middlewareservice.provider.youku.analytics.YoukuAnalyticsProvider;
import com.youku.phone.boot.YkBootManager;
import com.youku.util.AppStartUtil;

import java.util.HashMap;
import java.util.Map;

@Keep
public class YoukuAnalyticsProviderImpl implements YoukuAnalyticsProvider {
    @Override
    public void startSessionForUt(Activity activity, String pageName, String spm, Map<String, String> args) {
        AnalyticsAgent.startSessionForUt(activity, pageName, spm, args);
    }

    @Override
    public void utControlClick(String pageName, String controlName, Map<String, String> args) {
        // A HashMap (or null) is passed through as is; any other Map type is copied into a
        // new HashMap.
        AnalyticsAgent.utControlClick(pageName, controlName,
                args == null || args instanceof HashMap ? (HashMap) args : new HashMap<String, String>(args));
    }

    @Override
    public void utCustomEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        AnalyticsAgent.utCustomEvent(pageName, eventId, arg1, arg2, arg3, args);
    }

    /**
     * Reports a return-to-app stage (arg1 "userback") with all five timing values; each long is
     * written as its decimal string, e.g. startTime 1500 becomes "1500".
     */
    @Override
    public void AppStartPageBack(Activity activity, Uri uri, long startTime, long initialTime, long loadTime, long renderingTime, long backTime) {
        // Hits are sent only for URIs that AppStartUtil.isYoukuLaunchUri accepts; for any other
        // URI the method does nothing.
        if (AppStartUtil.isYoukuLaunchUri(uri)) {
            // The builder's own page name is left empty; the page, event id and arg1 are set as
            // raw _field_ properties instead.
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youku_other");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "userback");
            // Map keys mix cases ("startTime", "initialtime", "backTime") and are sent exactly as
            // written, so anything reading them must match them verbatim.
            HashMap<String, String> map = new HashMap<>();
            map.put("referurl", uri.toString());
            map.put("usertype", "click");
            map.put("startTime", String.valueOf(startTime));
            map.put("initialtime", String.valueOf(initialTime));
            map.put("loadtime", String.valueOf(loadTime));
            map.put("renderingtime", String.valueOf(renderingTime));
            map.put("backTime", String.valueOf(backTime));
            // A launch counts as cold only when the activity is non-null and its toString() equals
            // YkBootManager's first activity name, ignoring case; a null activity or any other
            // name gives hotLaunch. The same test is repeated in each AppStartPage* method.
            if (activity == null || !activity.toString().equalsIgnoreCase(YkBootManager.instance.getFirstActivityName())) {
                map.put("launchType", "hotLaunch");
            } else {
                map.put("launchType", "coldLaunch");
            }
            builder.setProperties(map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    /**
     * Stage "pageinit": sends the referrer URI and initTime under the key "inittime".
     */
    @Override
    public void AppStartPageInit(Activity activity, Uri uri, long initTime) {
        if (AppStartUtil.isYoukuLaunchUri(uri)) {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youku_other");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "pageinit");
            HashMap<String, String> map = new HashMap<>();
            map.put("referurl", uri.toString());
            map.put("inittime", String.valueOf(initTime));
            if (activity == null || !activity.toString().equalsIgnoreCase(YkBootManager.instance.getFirstActivityName())) {
                map.put("launchType", "hotLaunch");
            } else {
                map.put("launchType", "coldLaunch");
            }
            builder.setProperties(map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    /**
     * Stage "pagecreate": carries no timing, only the referrer URI and the launch type.
     */
    @Override
    public void AppStartPageCreate(Activity activity, Uri uri) {
        if (AppStartUtil.isYoukuLaunchUri(uri)) {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youku_other");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "pagecreate");
            HashMap<String, String> map = new HashMap<>();
            map.put("referurl", uri.toString());
            if (activity == null || !activity.toString().equalsIgnoreCase(YkBootManager.instance.getFirstActivityName())) {
                map.put("launchType", "hotLaunch");
            } else {
                map.put("launchType", "coldLaunch");
            }
            builder.setProperties(map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    /**
     * Stage "pageload": sends loadTime under the key "loadtime".
     */
    @Override
    public void AppStartPageLoad(Activity activity, Uri uri, long loadTime) {
        if (AppStartUtil.isYoukuLaunchUri(uri)) {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youku_other");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "pageload");
            HashMap<String, String> map = new HashMap<>();
            map.put("referurl", uri.toString());
            map.put("loadtime", String.valueOf(loadTime));
            if (activity == null || !activity.toString().equalsIgnoreCase(YkBootManager.instance.getFirstActivityName())) {
                map.put("launchType", "hotLaunch");
            } else {
                map.put("launchType", "coldLaunch");
            }
            builder.setProperties(map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    /**
     * Stage "pageerror": errorCode is sent as its decimal string and description as given; a null
     * description is stored as a null map value, which HashMap permits.
     */
    @Override
    public void AppStartPageError(Activity activity, Uri uri, int errorCode, String description) {
        if (AppStartUtil.isYoukuLaunchUri(uri)) {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youku_other");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "pageerror");
            HashMap<String, String> map = new HashMap<>();
            map.put("referurl", uri.toString());
            map.put("errorCode", String.valueOf(errorCode));
            map.put("description", description);
            if (activity == null || !activity.toString().equalsIgnoreCase(YkBootManager.instance.getFirstActivityName())) {
                map.put("launchType", "hotLaunch");
            } else {
                map.put("launchType", "coldLaunch");
            }
            builder.setProperties(map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    /**
     * Stage "pagefinish": finishTime is sent under "finishtime"; the arg1 does not follow the
     * method's "Render" name.
     */
    @Override
    public void AppStartPageRender(Activity activity, Uri uri, long finishTime) {
        if (AppStartUtil.isYoukuLaunchUri(uri)) {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("");
            builder.setProperty("_field_page", "page_youku_other");
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "pagefinish");
            HashMap<String, String> map = new HashMap<>();
            map.put("referurl", uri.toString());
            map.put("finishtime", String.valueOf(finishTime));
            if (activity == null || !activity.toString().equalsIgnoreCase(YkBootManager.instance.getFirstActivityName())) {
                map.put("launchType", "hotLaunch");
            } else {
                map.put("launchType", "coldLaunch");
            }
            builder.setProperties(map);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    /**
     * The body is empty, so calling it sends nothing.
     */
    @Override
    public void arouseLaunchSendReadyToDraw(Activity activity) {
    }

    @Override
    public void addToTrack(Activity activity) {
        YKTrackerManager.getInstance().addToTrack(activity);
    }

    @Override
    public void setTrackerTagParamWithIndex(View view, String index, Map<String, String> params, String group) {
        YKTrackerManager.getInstance().setTrackerTagParamWithIndex(view, index, params, group);
    }

    /**
     * Same as setTrackerTagParamWithIndex, with the index fixed to the empty string.
     */
    @Override
    public void setTrackerTagParam(View view, Map<String, String> params, String group) {
        YKTrackerManager.getInstance().setTrackerTagParamWithIndex(view, "", params, group);
    }

    @Override
    public void commitExposureData() {
        YKTrackerManager.getInstance().refreshExposureData();
    }

    /**
     * The view argument is not used; like commitExposureData and refreshExposureData, this
     * refreshes exposure data through YKTrackerManager.
     */
    @Override
    public void scanView(View view) {
        YKTrackerManager.getInstance().refreshExposureData();
    }

    @Override
    public void setIgnoreTagForExposureView(View view) {
        YKTrackerManager.getInstance().setIgnoreTagForExposureView(view);
    }

    @Override
    public void clearIgnoreTagForExposureView(View view) {
        YKTrackerManager.getInstance().clearIgnoreTagForExposureView(view);
    }

    /**
     * Unlike the four-argument overload, this one goes to PageLogUtils.sendPageLog instead of
     * AnalyticsAgent and takes no spm.
     */
    @Override
    public void startSessionForUt(Activity activity, String pageName, HashMap<String, String> map) {
        PageLogUtils.getInstance().sendPageLog(activity, pageName, map);
    }

    @Override
    public Map<String, String> getLastControlArgsMap() {
        // Returns the reference held in the static field, not a copy, so any change made through
        // it alters that shared map.
        return UtSdkTools.lastControlArgsMap;
    }

    @Override
    public void refreshExposureData() {
        YKTrackerManager.getInstance().refreshExposureData();
    }
}
