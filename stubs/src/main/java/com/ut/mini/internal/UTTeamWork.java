// Stand-in for the UT (UserTrack) analytics SDK (not served): tracks which activities have exposure
// tracking started and which views are excluded from exposure.
package com.ut.mini.internal;

import android.app.Activity;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    public final Set<Activity> trackedActivities = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>()));
    public final Set<View> ignoredViews = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    /** Returns true when tracking was newly started for this activity. */
    public boolean startExpoTrack(Activity activity) {
        return activity != null && trackedActivities.add(activity);
    }

    public void setIgnoreTagForExposureView(View view) {
        if (view != null) {
            ignoredViews.add(view);
        }
    }

    public void clearIgnoreTagForExposureView(View view) {
        if (view != null) {
            ignoredViews.remove(view);
        }
    }
}
