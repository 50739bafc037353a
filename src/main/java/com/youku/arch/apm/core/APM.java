/*
 * Process-wide APM singleton that holds the collaborators injected through ApmInitializer and fans
 * application events out to registered jobs. Jobs are stored one per ApmJob.Type. init() fills in
 * a default reporter, config, device collector and executor where none was bound, then calls init
 * on each job already registered. After that it registers itself for activity lifecycle callbacks
 * and for a one-shot main-thread idle handler. Each lifecycle event and the idle event reaches
 * only the jobs that implement the matching ApmOn* interface, so jobs should be put before init()
 * to receive the Application.
 */
package com.youku.arch.apm.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.youku.arch.apm.core.evaluator.DefaultDeviceInfoCollector;
import com.youku.arch.apm.core.evaluator.DeviceInfoCollector;
import com.youku.arch.apm.core.net.ApmNetFetcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum APM implements Application.ActivityLifecycleCallbacks, ApmOnIdle {

    /**
     * Sole enum constant; the JVM creates it once, so every caller shares this state.
     */
    instance;

    /**
     * Debug开关
     */
    public boolean debug = false;

    private Application application = null;

    /**
     * Written by onActivityCreated on the main thread and read through getCurrentPage, possibly
     * from other threads, hence volatile; stays "unKnow" until the first activity is created.
     */
    private volatile String currentActivityName = "unKnow";

    /**
     * 外部注入
     */
    private ApmReporter apmReporter;
    /**
     * After init() this field, like the reporter, collector and executor, is never null, because
     * init substitutes a default for each.
     */
    private ApmConfig apmConfig;
    private ApmAsyncExecutor asyncExecutor;
    /**
     * Stays null unless a fetcher was bound, since init() supplies no default; callers of
     * netFetcher() must handle null.
     */
    private ApmNetFetcher netFetcher;

    private DeviceInfoCollector deviceInfoCollector;

    /**
     * 任务组件初始化
     */
    private final Map<ApmJob.Type, ApmJob> jobs = new ConcurrentHashMap<>();
    /**
     * Calls init with the stored Application on every job registered so far; jobs put after init()
     * never pass through here.
     */
    private void initJobs() {
        for (ApmJob job : jobs.values()) {
            job.init(application);
        }
    }

    /**
     * 各种 getter
     */
    public DeviceInfoCollector deviceInfoCollector() {
        return deviceInfoCollector;
    }

    /**
     * Lazily creates a DefaultExecutor so work can be posted before init(); init() later replaces
     * it with the bound executor or a fresh default.
     */
    public ApmAsyncExecutor executor() {
        if (asyncExecutor == null)
            asyncExecutor = new DefaultExecutor();
        return asyncExecutor;
    }

    public ApmReporter getApmReporter() {
        return apmReporter;
    }

    public ApmConfig getApmConfig() {
        return apmConfig;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns null when no job of that type was registered.
     */
    public ApmJob getJob(ApmJob.Type type) {
        return jobs.get(type);
    }

    public boolean isDebug() {
        return debug;
    }

    public ApmNetFetcher netFetcher() {
        return netFetcher;
    }

    /**
     * Name of the most recently created activity, which is not necessarily the one on screen,
     * because only onActivityCreated updates it.
     */
    public String getCurrentPage() {
        return currentActivityName;
    }

    /**
     * 注入数据
     */
    public void init(Application application, ApmInitializer initializer) {
        // The initializer must be non-null; each collaborator below falls back to a default when
        // the initializer left it unset.
        this.application = application;

        if (initializer.apmReporter == null) {
            apmReporter = new DefaultReport();
        } else {
            apmReporter = initializer.apmReporter;
        }

        if (initializer.apmConfig == null) {
            apmConfig = new DefaultConfig();
        } else {
            apmConfig = initializer.apmConfig;
        }

        if (initializer.deviceInfoCollector == null) {
            deviceInfoCollector = new DefaultDeviceInfoCollector();
        } else {
            deviceInfoCollector = initializer.deviceInfoCollector;
        }

        if (initializer.asyncExecutor == null) {
            asyncExecutor = new DefaultExecutor();
        } else {
            asyncExecutor = initializer.asyncExecutor;
        }

        if (initializer.netFetcher != null) {
            netFetcher = initializer.netFetcher;
        }

        // Jobs are initialized before callbacks are registered, so no job sees a lifecycle event
        // ahead of its own init.
        initJobs();
        application.registerActivityLifecycleCallbacks(this);
        // The first time the main thread runs out of work (the first screen is up), idle jobs run once.
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                idle();
                // Returning false removes the handler after this first call.
                return false;
            }
        });
    }


    /**
     * Keyed by type, so a second job with the same type replaces the first; a null job or null
     * type is logged and dropped.
     */
    public void putJob(ApmJob job) {
        if (job == null || job.type() == null) {
            Log.e("APM", "type or job is empty");
            return;
        }
        jobs.put(job.type(), job);
    }

    /**
     * 空闲接口分发
     */
    @Override
    public void idle() {
        // Forwards the idle event to every registered job implementing ApmOnIdle and logs each
        // class it reached.
        for (ApmJob job : jobs.values()) {
            if (job instanceof ApmOnIdle) {
                ((ApmOnIdle) job).idle();

                Log.e(TAG, "idle: " + job.getClass().getName());
            }
        }
    }


    /**
     * ActivityLifecycleCallbacks
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Recorded before dispatch, so jobs reading getCurrentPage during onActivityCreated
        // already see the new activity.
        currentActivityName = activity.getClass().getName();

        for (ApmJob job : jobs.values()) {
            if (job instanceof ApmOnActivityCreated)
                ((ApmOnActivityCreated) job).onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ApmJob job : jobs.values()) {
            if (job instanceof ApmOnActivityStarted)
                ((ApmOnActivityStarted) job).onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ApmJob job : jobs.values()) {
            if (job instanceof ApmOnActivityResumed)
                ((ApmOnActivityResumed) job).onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ApmJob job : jobs.values()) {
            if (job instanceof ApmOnActivityPaused)
                ((ApmOnActivityPaused) job).onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ApmJob job : jobs.values()) {
            if (job instanceof ApmOnActivityStopped)
                ((ApmOnActivityStopped) job).onActivityStopped(activity);
        }
    }

    /**
     * Save-state and destroy events are not forwarded to any job.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 常量
     */
    public static final String TAG = "ykApm";
}
