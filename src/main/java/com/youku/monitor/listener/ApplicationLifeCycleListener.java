/*
 * Tracks live activities in creation order and counts the started ones through activity lifecycle
 * callbacks. On each creation it requests a garbage collection, asks the memory calculator for a
 * heap level and spare bytes, and passes both to every tracked activity that implements
 * IResourceListener. When the level is critical and more than three activities are tracked, it
 * finishes the second oldest one.
 */
package com.youku.monitor.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.youku.monitor.memory.MemLevel;
import com.youku.monitor.memory.dalvik.IMemLevelCalculator;
import com.youku.monitor.memory.dalvik.MemLevelCalculator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApplicationLifeCycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Synchronized list kept in creation order: activities are added on create and removed on
     * destroy, so index 0 is the oldest one still alive.
     */
    public final List<Activity> activities = Collections.synchronizedList(new LinkedList<>());
    /**
     * Goes up on start and down on stop, so it counts activities now between onStart and onStop.
     */
    public int startedCount = 0;

    public IMemLevelCalculator memLevelCalculator = new MemLevelCalculator();


    @Override
    public void onActivityCreated(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
        String className =activity.getComponentName().getClassName();
        activities.add(activity);

        // A collection is requested before measuring so the heap reading is less inflated by
        // garbage not yet reclaimed.
        System.gc();
        MemLevel level = memLevelCalculator.calculateLevel();
        long freeMemoryByte = memLevelCalculator.getFreeMemoryByte();
        // The new activity is already in the list, so it gets the reading too.
        for (Activity tracked : activities) {
            if (tracked instanceof IResourceListener) {
                ((IResourceListener)tracked).onJavaMemory(level, freeMemoryByte);
            }
        }
        if (level == MemLevel.CRITICAL) {
            if (activities.size() > 3) {
                // Index 1 is the second oldest. For example, with five tracked, the root at index
                // 0 stays and the next one is finished.
                activities.get(1).finish();
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        String className =activity.getComponentName().getClassName();
        startedCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        String className =activity.getComponentName().getClassName();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        String className =activity.getComponentName().getClassName();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        String className =activity.getComponentName().getClassName();
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        String className =activity.getComponentName().getClassName();
        activities.remove(activity);
    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
