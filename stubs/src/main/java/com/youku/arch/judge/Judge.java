// Stand-in for the Youku APM sub-SDK Judge (not served): records the pause and resume events the host forwards.
package com.youku.arch.judge;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Judge {
    /** "resumed:<activity class>" / "paused:<activity class>", in order. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    static volatile JudgeInitializer initializer;

    public static boolean isInitialized() {
        return initializer != null;
    }

    public static void onActivityResumed(Activity activity) {
        events.add("resumed:" + activity.getClass().getName());
    }

    public static void onActivityPaused(Activity activity) {
        events.add("paused:" + activity.getClass().getName());
    }
}
