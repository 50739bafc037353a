/*
 * Counts started activities to spot the moves of the whole app between foreground and background,
 * then runs the matching YKLifeCycle listener lists. Each listener call is wrapped in a
 * LifeCycleListenerMonitor. init must run first, because it registers this singleton on the
 * Application; no events arrive before that.
 */
package com.youku.phone.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.youku.phone.lifecycle.app.OnAppBackground;
import com.youku.phone.lifecycle.app.OnAppForeground;

/**
 * Follows the app's activities and hands their events to the listeners kept in YKLifeCycle: the app
 * going to the foreground and to the background, and the creation of the first activity
 * (FirstActivityCallBack).
 */
public enum LifeCycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Enum singleton; the JVM creates the one instance when the class loads.
     */
    instance;

    /**
     * "1" turns on the timing report of each listener call (LifeCycleListenerMonitor).
     */
    public static String upload;

    private Class<? extends Activity> welcomeClass;
    private volatile FirstActivityCallBack firstActivityCallBack;
    /**
     * Prevents a second registration, which would make every event count twice.
     */
    private boolean registered;
    /**
     * Number of activities between onStart and onStop. It is changed only from lifecycle
     * callbacks, which Android delivers on the main thread.
     */
    private int startedActivities;

    public void init(Application application, Class<? extends Activity> welcomeClass) {
        init(application, welcomeClass, null);
    }

    /**
     * The activity callbacks are registered on the first call only; a later call may add the
     * callback for the next activity created.
     */
    public synchronized void init(Application application, Class<? extends Activity> welcomeClass, FirstActivityCallBack callBack) {
        // A later init replaces the welcome class but keeps the pending callback when null is
        // passed.
        this.welcomeClass = welcomeClass;
        if (callBack != null) {
            firstActivityCallBack = callBack;
        }
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void register(LifecycleCallback callback) {
        YKLifeCycle.instance.register(callback);
    }

    public void unregister(LifecycleCallback callback) {
        YKLifeCycle.instance.unregister(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FirstActivityCallBack callBack = firstActivityCallBack;
        // Cleared before the call, so each callback that is set fires once, for the next activity
        // created.
        firstActivityCallBack = null;
        if (callBack != null) {
            callBack.beforeOnCreate(activity.getClass().getName());
        }
        // The class must match exactly, so a subclass of the welcome activity does not set
        // isWelCreated.
        if (activity.getClass() == welcomeClass) {
            YKLifeCycle.instance.isWelCreated = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the 0 to 1 step fires onForeground, for example the first activity
        // starting or the app coming back. A second activity starting only moves the count to 2.
        if (startedActivities++ == 0) {
            for (OnAppForeground listener : YKLifeCycle.instance.appForegrounds) {
                LifeCycleListenerMonitor monitor = monitor(listener, "onForeground");
                listener.onForeground();
                // report runs after the listener returns. A listener that throws skips report and
                // every listener after it.
                monitor.report();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 check keeps the count from going below zero when a stop has no matching start,
        // such as an activity started before init. Only the 1 to 0 step fires onBackground.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (OnAppBackground listener : YKLifeCycle.instance.appBackgrounds) {
                LifeCycleListenerMonitor monitor = monitor(listener, "onBackground");
                listener.onBackground();
                monitor.report();
            }
        }
    }

    /**
     * Builds the record for one listener call, with eventInformer fixed to "app". A class with no
     * Package gets an empty callbackPkg.
     */
    private static LifeCycleListenerMonitor monitor(LifecycleCallback listener, String method) {
        LifeCycleListenerMonitor monitor = new LifeCycleListenerMonitor();
        monitor.eventInformer = "app";
        monitor.method = method;
        monitor.callbackClass = listener.getClass().getName();
        monitor.callbackPkg = listener.getClass().getPackage() == null ? "" : listener.getClass().getPackage().getName();
        return monitor;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
