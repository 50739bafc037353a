/*
 * Holds a shared list of weak references to activities, which NetworkPlugin prunes and reads from.
 */
package com.youku.onearchdev.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppRuntimeUtil {
    public static List<WeakReference<Activity>> activities = new ArrayList<>();
}
