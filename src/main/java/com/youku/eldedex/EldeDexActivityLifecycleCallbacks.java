/*
 * Tracks the most recently created or resumed activity in a static weak reference and clears it
 * when that same activity is destroyed; the other lifecycle callbacks do nothing.
 */
package com.youku.eldedex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the user sees now, for AppInfoProvider.getTopActivity.
 */
public class EldeDexActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The reference is weak so that a finished activity can still be collected; callers must
     * expect both this field and get() to be null.
     */
    public static WeakReference<Activity> currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This compares identity, so destroying an older activity further down the back stack
        // leaves the reference to the one now on top in place.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
