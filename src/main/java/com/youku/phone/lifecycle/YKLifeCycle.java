/*
 * Holds one shared set of lifecycle listener lists and a per-Activity table of callback names to
 * skip. register(LifecycleCallback) tests a listener against each of thirteen listener interfaces
 * and adds it to every list it matches, so one object can sit in several lists;
 * unregister(LifecycleCallback) repeats the same tests to take it out again. Plain
 * ActivityLifecycleCallbacks go in their own list through the other register/unregister pair.
 * skip, removeSkip and removeAllSkips edit the skip table, and shouldSkip answers lookups on it.
 * Every collection is copy-on-write or concurrent, so a thread iterating a list works on a
 * snapshot while another adds or removes.
 */
package com.youku.phone.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.youku.phone.lifecycle.activity.OnCreate;
import com.youku.phone.lifecycle.activity.OnDestroy;
import com.youku.phone.lifecycle.activity.OnPause;
import com.youku.phone.lifecycle.activity.OnResume;
import com.youku.phone.lifecycle.activity.OnSaveInstanceState;
import com.youku.phone.lifecycle.activity.OnStart;
import com.youku.phone.lifecycle.activity.OnStop;
import com.youku.phone.lifecycle.app.OnAppBackground;
import com.youku.phone.lifecycle.app.OnAppForeground;
import com.youku.phone.lifecycle.app.OnHomeCreate;
import com.youku.phone.lifecycle.app.OnHomeDestroy;
import com.youku.phone.lifecycle.app.OnHomePause;
import com.youku.phone.lifecycle.app.OnHomeResume;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

public enum YKLifeCycle {
    /**
     * The only enum constant, so every caller shares this one instance and its lists.
     */
    instance;

    /**
     * Public mutable flags; nothing in this enum assigns them, so they stay false until other code
     * sets them.
     */
    public boolean isWelCreated = false;
    public boolean isWelStarted = false;
    public boolean isWelResumed = false;
    public boolean isWelPaused = false;
    public boolean isWelStopped = false;
    public boolean isWelDestroyed = false;
    public boolean isWelSaveInstanceState = false;

    public boolean isWelCreated() {
        return isWelCreated;
    }

    /**
     * Filled only by register/unregister(Application.ActivityLifecycleCallbacks), and kept apart
     * from the per-event lists below.
     */
    public final CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks> activityLifecycleCallbacks = new CopyOnWriteArrayList<>(); // 程序自己注册的ActivityLifecycleCallbacks
    /**
     * Per-event lists filled only by register(LifecycleCallback); one object implementing several
     * interfaces appears in each matching list.
     */
    public final CopyOnWriteArrayList<OnCreate> onCreates = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnDestroy> onDestroys = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnPause> onPauses = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnResume> onResumes = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnStart> onStarts = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnStop> onStops = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnSaveInstanceState> onSaveInstanceStates = new CopyOnWriteArrayList<>();

    /**
     * Lists for the home-screen events, filled by the same instanceof tests as the activity lists.
     */
    public final CopyOnWriteArrayList<OnHomeCreate> onHomeCreates = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnHomeDestroy> onHomeDestroys = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnHomePause> onHomePauses = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnHomeResume> onHomeResumes = new CopyOnWriteArrayList<>();

    /**
     * Lists for app foreground and background listeners.
     */
    public final CopyOnWriteArrayList<OnAppForeground> appForegrounds = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnAppBackground> appBackgrounds = new CopyOnWriteArrayList<>();

    /**
     * 需要忽略的callback。
     */
    public final ConcurrentHashMap<Class<? extends Activity>, Set<String>> skipCallbackMap = new ConcurrentHashMap<>();

    // splits a callback name at '$' so only its leading part is matched against the skip set
    public final Pattern pattern = Pattern.compile("[$]");

    /**
     * Drops every skipped name for the class at once; a null class is ignored.
     */
    public void removeAllSkips(Class<? extends Activity> cls) {
        if(cls == null) return;
        skipCallbackMap.remove(cls);
    }

    /**
     * Removes the name exactly as given, with no cutting at '$'; the set stays in the map even
     * when it becomes empty, and shouldSkip then returns false for that class.
     */
    public void removeSkip(Class<? extends Activity> cls, String method) {
        if(cls == null) return;
        if(!TextUtils.isEmpty(method)) {
            Set<String> skippedMethods = skipCallbackMap.get(cls);
            if(skippedMethods == null) return;
            skippedMethods.remove(method);
        }
    }

    /**
     * Null class, empty name or an unknown class all give false; otherwise only the part before
     * the first '$' is looked up, so "onResume$1" is checked as "onResume". Names are stored whole
     * by skip, so a stored name containing '$' is never matched here.
     */
    public boolean shouldSkip(Class<? extends Activity> cls, String method) {
        if(cls == null) return false;
        if(!TextUtils.isEmpty(method)) {
            Set<String> skippedMethods = skipCallbackMap.get(cls);
            if(skippedMethods == null) return false;
            return skippedMethods.contains(TextUtils.split(method, pattern)[0]);
        } else {
            return false;
        }
    }

    /**
     * Creates the class's set on first use; null class or empty name does nothing.
     */
    public void skip(Class<? extends Activity> cls, String method) {
        if(cls == null) return;
        if(!TextUtils.isEmpty(method)) {
            Set<String> skippedMethods = skipCallbackMap.get(cls);
            if(skippedMethods == null) {
                // A copy-on-write set keeps readers in shouldSkip on a stable snapshot and ignores
                // repeated names.
                skippedMethods = new CopyOnWriteArraySet<>();
                skipCallbackMap.put(cls, skippedMethods);
            }
            skippedMethods.add(method);
        }
    }

    /**
     * Null is ignored; the list accepts duplicates, so registering the same callback twice lists
     * it twice.
     */
    public void register(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        if(activityLifecycleCallbacks == null) return;
        this.activityLifecycleCallbacks.add(activityLifecycleCallbacks);
    }

    /**
     * Removes only the first equal entry, so a callback registered twice needs two calls.
     */
    public void unregister(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        if(activityLifecycleCallbacks == null) return;
        this.activityLifecycleCallbacks.remove(activityLifecycleCallbacks);
    }

    /**
     * The tests are independent ifs, not else-if, so a listener implementing both OnCreate and
     * OnPause is added to onCreates and onPauses.
     */
    public void register(LifecycleCallback activityLifeCycle) {
        if(activityLifeCycle == null) return;

        if(activityLifeCycle instanceof OnAppForeground) {
            appForegrounds.add((OnAppForeground)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnAppBackground) {
            appBackgrounds.add((OnAppBackground)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnHomeCreate) {
            onHomeCreates.add((OnHomeCreate)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnHomeDestroy) {
            onHomeDestroys.add((OnHomeDestroy)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnHomePause) {
            onHomePauses.add((OnHomePause)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnHomeResume) {
            onHomeResumes.add((OnHomeResume)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnCreate) {
            onCreates.add((OnCreate)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnDestroy) {
            onDestroys.add((OnDestroy)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnPause) {
            onPauses.add((OnPause)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnResume) {
            onResumes.add((OnResume)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnStart) {
            onStarts.add((OnStart)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnStop) {
            onStops.add((OnStop)activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnSaveInstanceState) {
            onSaveInstanceStates.add((OnSaveInstanceState)activityLifeCycle);
        }
    }

    /**
     * Mirrors register: each matching list loses its first equal entry, and a list the object was
     * never in is left unchanged.
     */
    public void unregister(LifecycleCallback activityLifeCycle) {
        if(activityLifeCycle == null) return;
        if(activityLifeCycle instanceof OnAppForeground) {
            appForegrounds.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnAppBackground) {
            appBackgrounds.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnHomeCreate) {
            onHomeCreates.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnHomeDestroy) {
            onHomeDestroys.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnHomePause) {
            onHomePauses.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnHomeResume) {
            onHomeResumes.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnCreate) {
            onCreates.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnDestroy) {
            onDestroys.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnPause) {
            onPauses.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnResume) {
            onResumes.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnStart) {
            onStarts.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnStop) {
            onStops.remove(activityLifeCycle);
        }

        if(activityLifeCycle instanceof OnSaveInstanceState) {
            onSaveInstanceStates.remove(activityLifeCycle);
        }
    }
}
