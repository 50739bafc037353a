package com.youku.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.analytics.utils.UtSdkTools;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's UT facade: page sessions (2001), control clicks (2101) and custom events (any id, 19999
 * by default) go to the default UT tracker. A page is keyed by the object the caller passes (an
 * Activity, or the spm string for Flutter pages).
 */
public class AnalyticsAgent {

    public static final int EVENT_PAGE = 2001;
    public static final int EVENT_CLICK = 2101;
    public static final int EVENT_CUSTOM = 19999;

    private static final String TAG = "AnalyticsAgent";

    public static volatile boolean initialized;
    public static volatile boolean debug;
    public static volatile Application application;

    /** Open page sessions: page object to {name, start time}. */
    private static final Map<Object, Object[]> sessions = new WeakHashMap<>();

    /** Pages whose session was ended here and has not been started again (guarded by sessions). */
    private static final Map<Object, Boolean> endedSessions = new WeakHashMap<>();

    /** Ends an activity's page session when the activity pauses, as the UT SDK does. */
    private static final Application.ActivityLifecycleCallbacks pagePauses = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPaused(Activity activity) {
            pageDisappear(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * UT init (UtTask): remembers the application and debug flag, ends activity page sessions on
     * pause from then on (registered once per application) and puts app key, ttid and, when
     * given, the user id into every following hit as global properties.
     */
    public static void init(Context context, Application app, boolean isDebug, String appKey, String ttid, String userId) {
        if (app != null && app != application) {
            app.registerActivityLifecycleCallbacks(pagePauses);
        }
        application = app;
        debug = isDebug;
        UTTracker tracker = tracker();
        tracker.setGlobalProperty("appkey", appKey);
        tracker.setGlobalProperty("ttid", ttid);
        if (!TextUtils.isEmpty(userId)) {
            tracker.setGlobalProperty("uid", userId);
        }
        if (context != null) {
            tracker.setGlobalProperty("package", context.getPackageName());
        }
        initialized = true;
        Log.i(TAG, "UT initialized, appKey=" + appKey + " ttid=" + ttid + " debug=" + isDebug);
    }

    public static void utCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        send(new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, strings(args)).build());
    }

    public static void g(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        utCustomEvent(page, eventId, arg1, arg2, arg3, args);
    }

    public static void sendCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        utCustomEvent(page, eventId, arg1, arg2, arg3, args);
    }

    public static void trackCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        utCustomEvent(page, eventId, arg1, arg2, arg3, args);
    }

    public static void commitCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        utCustomEvent(page, eventId, arg1, arg2, arg3, args);
    }

    /**
     * Click hit with arg1 "page_control" (an arg1 already present in args is kept as given). The
     * args become UtSdkTools.lastControlArgsMap.
     */
    public static void utControlClick(String page, String control, Map<String, String> args) {
        HashMap<String, String> params = strings(args);
        UtSdkTools.lastControlArgsMap = new HashMap<>(params);
        String arg1 = params.containsKey("arg1") ? params.get("arg1") : page + "_" + control;
        send(new UTOriginalCustomHitBuilder(page, EVENT_CLICK, arg1, "", "", params).build());
    }

    public static void f(String page, String control, Map<String, String> args) {
        utControlClick(page, control, args);
    }

    public static void sendClick(String page, String control, Map<String, String> args) {
        utControlClick(page, control, args);
    }

    public static void sendControlClick(String page, String control, Map<String, String> args) {
        utControlClick(page, control, args);
    }

    public static void commitClickEvent(String page, String control, Map<String, String> args) {
        utControlClick(page, control, args);
    }

    /**
     * Starts a page session: names the page, sets its properties (args plus "spm-cnt", and
     * "spm-url" from the last click's spm) and makes it the current page in UtSdkTools. A session
     * already open on the same page object under another name is ended first; one under the same
     * name keeps running.
     */
    public static void startSessionForUt(Object page, String pageName, String spm, Map<String, String> args) {
        if (page == null) {
            return;
        }
        Object[] open;
        synchronized (sessions) {
            open = sessions.get(page);
        }
        if (open != null && !TextUtils.equals((String) open[0], pageName)) {
            endSession(page);
            open = null;
        }
        HashMap<String, String> props = strings(args);
        if (!TextUtils.isEmpty(spm)) {
            props.put("spm-cnt", spm);
        }
        String clickSpm = UtSdkTools.lastControlArgsMap.get("spm");
        if (!props.containsKey("spm-url") && !TextUtils.isEmpty(clickSpm)) {
            props.put("spm-url", clickSpm);
        }
        UTTracker tracker = tracker();
        tracker.pageAppear(page, pageName);
        tracker.updatePageProperties(page, props);
        if (open == null) {
            synchronized (sessions) {
                sessions.put(page, new Object[]{pageName, SystemClock.elapsedRealtime()});
                endedSessions.remove(page);
            }
        }
        HashMap<String, String> current = new HashMap<>();
        current.put("page_name", pageName);
        current.put("spm-cnt", spm);
        UtSdkTools.currentPageInfo = current;
        UtSdkTools.pageProperties = props;
    }

    public static void d(Activity activity, String pageName, String spm, Map<String, String> args) {
        startSessionForUt(activity, pageName, spm, args);
    }

    public static void pageAppear(Activity activity, String pageName, String spm, Map<String, String> args) {
        startSessionForUt(activity, pageName, spm, args);
    }

    /**
     * The activity's page shows again: unless a session is still open, one starts under the name
     * the page had (or the activity's class name), keeping its properties.
     */
    public static void restartPageSession(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (sessions) {
            if (sessions.containsKey(activity)) {
                return;
            }
        }
        Map<String, String> props = tracker().getPageProperties(activity);
        String spm = props == null ? null : props.get("spm-cnt");
        startSessionForUt(activity, pageName(activity), spm, props);
    }

    /** The activity's page goes away: its session ends (see endSession). */
    public static void pageDisappear(Activity activity) {
        endSession(activity);
    }

    /**
     * Sends the 2001 page hit for page, with the session's duration in arg3 ("" when it was opened
     * directly on the tracker). Nothing is sent for a page the tracker never saw.
     */
    public static void endSession(Object page) {
        if (page == null) {
            return;
        }
        Object[] session;
        synchronized (sessions) {
            session = sessions.remove(page);
            if (session != null) {
                endedSessions.put(page, Boolean.TRUE);
            } else if (endedSessions.containsKey(page)) {
                return;
            }
        }
        String name = session != null ? (String) session[0] : tracker().pageNames.get(page);
        if (name == null) {
            return;
        }
        String duration = session == null ? "" : String.valueOf(SystemClock.elapsedRealtime() - (Long) session[1]);
        Map<String, String> props = tracker().getPageProperties(page);
        utCustomEvent(name, EVENT_PAGE, "", "", duration, props);
    }

    /** Page event for page with arg1 (the scanned code, for example). */
    public static void trackPageEvent(String page, String arg1, Map<String, String> args) {
        utCustomEvent(page, EVENT_PAGE, arg1, "", "", args);
    }

    /** A URL opened from the current page; arg2 is the URL and arg3 the referer. */
    public static void trackOpenUrl(String url, String referer) {
        utCustomEvent(currentPageName(), EVENT_CUSTOM, "openurl", url, referer, null);
    }

    /** A native page opened from a web page. */
    public static void trackNativeOpen(String url, String referer) {
        utCustomEvent(currentPageName(), EVENT_CUSTOM, "nativeopen", url, referer, null);
    }

    private static String currentPageName() {
        String name = UtSdkTools.currentPageInfo.get("page_name");
        return TextUtils.isEmpty(name) ? "default.default" : name;
    }

    private static String pageName(Activity activity) {
        String name = tracker().pageNames.get(activity);
        return TextUtils.isEmpty(name) ? activity.getClass().getSimpleName() : name;
    }

    private static UTTracker tracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    private static void send(Map<String, String> hit) {
        if (UtSdkTools.debugEnabled) {
            Log.d(TAG, "hit " + hit);
        }
        tracker().send(hit);
    }

    /** A String-to-String copy; callers hand in raw maps from Flutter and JSON, so values may be numbers. */
    private static HashMap<String, String> strings(Map<?, ?> args) {
        HashMap<String, String> out = new HashMap<>();
        if (args != null) {
            for (Map.Entry<?, ?> e : args.entrySet()) {
                if (e.getKey() != null) {
                    out.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        }
        return out;
    }
}
