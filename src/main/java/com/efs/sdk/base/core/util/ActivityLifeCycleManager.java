/*
 * Keeps foreground state and the top activity up to date from Android lifecycle callbacks, and
 * reports changes to the listeners. Each activity's last state is stored under its hashCode: 0
 * after started, 1 after resumed, 2 after paused, 3 after stopped. Destroyed activities are
 * removed. Resuming a non-ignored activity sets foreground and notifies true on a
 * background-to-foreground change. A stop that leaves every tracked entry at 3 clears foreground
 * and notifies false.
 */
package com.efs.sdk.base.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Maps activity hashCode to its last lifecycle state; the all-stopped check scans every value.
     */
    public SparseArray<Integer> activityStates = new SparseArray<>();
    public boolean foreground = false;
    /**
     * Compared with equals on the runtime class, so only exact classes match, not subclasses;
     * resuming one never sets foreground.
     */
    public Class[] ignoredActivities;
    /**
     * Notified in insertion order on destroy, resume and all-stopped events.
     */
    public final ArrayList<AppStateListener> listeners = new ArrayList<>();
    /**
     * Weak, so tracking the top activity does not keep it from being garbage collected.
     */
    public WeakReference<Activity> topActivityRef;

    public interface AppStateListener {
        void onActivityDestroyed(Activity activity);

        void onForegroundStateChanged(boolean foreground);

        void onTopActivityChanged(Activity activity);
    }

    /**
     * Returns the single instance, created when InstanceHolder is first loaded.
     */
    public static ActivityLifeCycleManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            // Dropping the entry keeps a destroyed activity's stale state out of later all-stopped
            // checks.
            this.activityStates.remove(activity.hashCode());
            Iterator<AppStateListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onActivityDestroyed(activity);
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            this.activityStates.put(activity.hashCode(), 2);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> weakReference = this.topActivityRef;
            if (weakReference != null) {
                weakReference.clear();
            }
            this.topActivityRef = new WeakReference<>(activity);
            // Listeners hear of every resumed activity as the new top, ignored classes included.
            Iterator<AppStateListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onTopActivityChanged(activity);
            }
            this.activityStates.put(activity.hashCode(), 1);
            // Read before foreground is updated so the change can be detected. From false,
            // resuming a non-ignored activity notifies true once; a later resume while foreground
            // notifies nothing.
            boolean wasBackground = !this.foreground;
            boolean notIgnored = true;
            if (this.ignoredActivities != null) {
                int i = 0;
                while (true) {
                    Class[] ignored = this.ignoredActivities;
                    if (i >= ignored.length) {
                        break;
                    } else if (activity.getClass().equals(ignored[i])) {
                        notIgnored = false;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            // Ignored activities do not mark the app as foreground
            if (notIgnored) {
                this.foreground = true;
            }
            if (wasBackground && notIgnored) {
                Iterator<AppStateListener> it2 = this.listeners.iterator();
                while (it2.hasNext()) {
                    it2.next().onForegroundStateChanged(true);
                }
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        if (activity != null) {
            this.activityStates.put(activity.hashCode(), 0);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        if (activity != null) {
            this.activityStates.put(activity.hashCode(), 3);
            // Say A is stopped (3) while B is paused (2): foreground is kept. Once B stops too,
            // every value is 3 and listeners get false. This repeats on each such stop even if
            // foreground was already false, and an ignored activity's stop counts too.
            boolean allStopped = true;
            int i = 0;
            while (true) {
                if (i >= this.activityStates.size()) {
                    break;
                } else if (this.activityStates.valueAt(i).intValue() != 3) {
                    allStopped = false;
                    break;
                } else {
                    i++;
                }
            }
            if (allStopped) {
                this.foreground = false;
                Iterator<AppStateListener> it = this.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onForegroundStateChanged(false);
                }
            }
        }
    }

    public static final class InstanceHolder {
        public static ActivityLifeCycleManager instance = new ActivityLifeCycleManager();
    }
}
