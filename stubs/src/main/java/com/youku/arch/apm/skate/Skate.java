// Stand-in for the Youku APM sub-SDK Skate (jank monitor, not served): start/stop record which activity is monitored.
package com.youku.arch.apm.skate;

import android.app.Activity;

public class Skate {
    private static final Skate INSTANCE = new Skate();

    /** Class name of the activity being monitored, or null while none is. */
    public volatile String monitoring;
    volatile SkateInitializer initializer;

    public static Skate getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initializer != null;
    }

    public void start(Activity activity) {
        monitoring = activity.getClass().getName();
    }

    public void stop(Activity activity) {
        if (activity.getClass().getName().equals(monitoring)) {
            monitoring = null;
        }
    }
}
