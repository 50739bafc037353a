/*
 * Singleton that drives startup per process. init stores ttid, configures AlphaConfig with a
 * YKBootExecutorService and sets how many projects BootProcessHandler waits for. The start methods
 * then build block, unblock, first-activity and delay projects, each reporting to that counter.
 * Volatile flags reject a second init, boot start or delay start, and the first activity's name
 * and create time are kept once for later readers.
 */
package com.youku.phone.boot;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.alpha.AlphaConfig;
import com.alibaba.android.alpha.AlphaLog;
import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Project;
import com.youku.core.process.YoukuProcessUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.phone.boot.project.ChannelBlockBootProject;
import com.youku.phone.boot.project.DelayProject;
import com.youku.phone.boot.project.FirstActivityBlockBootProject;
import com.youku.phone.boot.project.MainBlockBootProject;
import com.youku.phone.boot.project.MainUnBlockBootProject;
import com.youku.phone.boot.project.MonitorBlockBootProject;
import com.youku.phone.boot.utils.StartupManagerUtil;
import com.youku.eldedex.ActivityWelcome;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public enum YkBootManager {

    instance;

    /**
     * MAIN until init replaces it; BootTask reads it to label its process.
     */
    private CurrentProcess currentProcess = CurrentProcess.MAIN;
    private String ttid = "";
    private String mFirstActivityName;
    /**
     * -1 means unset; see setFirstActivityCreateTime.
     */
    private long mFirstActivityCreateTime = -1;
    private volatile boolean hasInited;
    private volatile boolean hasStartedBoot;
    private volatile boolean hasStartDelayProject;
    private volatile boolean isColdStartH5;

    public void init(String ttid) {
        // A second call only logs, so a different ttid passed later is ignored.
        if (hasInited) {
            Log.e("ykBoot", "Init failed, do not init twice!");
            return;
        }
        hasInited = true;
        currentProcess = CurrentProcess.currentProcess();

        // 初始化ttid
        this.ttid = ttid;

        AlphaConfig.a = false;

        AlphaConfig.c = BootConfig.instance.simpleCoreNum();

        // Core and maximum size both equal the processor count, for example 8 threads on 8 cores;
        // with an unbounded queue, extra work waits rather than adding threads, and idle threads
        // end after 60 seconds.
        AlphaConfig.f = new YKBootExecutorService(
                Runtime.getRuntime().availableProcessors(),
                Runtime.getRuntime().availableProcessors(),
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                AlphaConfig.a()
        );

        StartupManagerUtil.resolveUri();

        // Must run before any projectFinish call, since the counter starts null; the main process
        // waits for 4 finishes and other processes for 1.
        if (YoukuProcessUtil.isMainProcess()) {
            BootProcessHandler.instance.setProjectCountInCurrentProcess(4);
        } else {
            BootProcessHandler.instance.setProjectCountInCurrentProcess(1);
        }
    }

    public void startBlockBootProject() {
        if (hasStartedBoot) {
            Log.e("ykBoot", "Start failed, do not start boot twice!");
            return;
        }
        hasStartedBoot = true;

        // In the main process the unblock project starts only after the block project finishes;
        // other processes pass no listener.
        startBlockBootProject(null, YoukuProcessUtil.isMainProcess() ? new OnFinishListener() {
            @Override
            public void onFinish() {
                startUnBlockBootProject("", null);
            }
        } : null);
    }

    public void startUnBlockBootProject(String activityName, OnFinishListener listener) {
        // No guard: each call builds and starts a new project.
        MainUnBlockBootProject unBlockBootProject = new MainUnBlockBootProject(activityName, listener);
        unBlockBootProject.start();
        Log.e("ykBoot", "start application unblock project");
    }

    public void startDelayProject(String activityName, OnFinishListener listener) {
        if (hasStartDelayProject) {
            Log.e("ykBoot", "don't need start delay project again");
            return;
        }
        hasStartDelayProject = true;
        DelayProject delayProject = new DelayProject(activityName, listener);
        delayProject.start();
        Log.e("ykBoot", "start delay project");
        Log.e("ykBoot", "activity: " + activityName);
    }

    public void startFirstActivityBlockBootProject(String activityName, final OnFinishListener listener) {
        Log.e("ykBoot", "start first activity project");
        Log.e("ykBoot", "activity: " + activityName);
        BootProject bootProject = new FirstActivityBlockBootProject(activityName, listener);
        // An empty project still counts as finished, so the main process count can reach zero.
        if (bootProject.taskMap.size() <= 0) {
            Log.e("ykBoot", "first activity project is empty, don't need start");
            BootProcessHandler.instance.projectFinish();
        } else {
            bootProject.start();
            Log.e("ykBoot", "first activity project finish");
        }
    }

    public void waitUntilSyncProjectFinish() {
        AlphaManager manager = AlphaManager.b(AppInfoProviderProxy.getAppContext());
        Objects.requireNonNull(manager);
        // 阻塞等待同步 project 执行完成
        synchronized (AlphaManager.k) {
            // The loop rechecks manager.c after each wake-up; an interrupt is only logged, so it
            // does not end the wait.
            while (!manager.c) {
                try {
                    AlphaManager.k.wait();
                } catch (InterruptedException e) {
                    AlphaLog.b(e);
                }
            }
        }
    }

    public long getFirstActivityCreateTime() {
        return this.mFirstActivityCreateTime;
    }

    public void setFirstActivityCreateTime(long time) {
        // Only the first non-negative time sticks: set(-5) then set(100) stores 100, and a later
        // set(200) is ignored.
        if (this.mFirstActivityCreateTime < 0) {
            this.mFirstActivityCreateTime = time;
        }
    }

    public void setFirstActivityName(String activityName) {
        // A null or empty name leaves the slot open for the next call.
        if (TextUtils.isEmpty(this.mFirstActivityName)) {
            this.mFirstActivityName = activityName;
        }
    }

    public String getFirstActivityName() {
        return this.mFirstActivityName;
    }

    // 如果为true，表示app的第一个activity启动自ActivityWelcome
    public boolean launchFromWelcome() {
        // Prefix match on the class name; null gives false.
        return this.mFirstActivityName != null
                && this.mFirstActivityName.startsWith(ActivityWelcome.class.getName());
    }

    public String getTTid() {
        return this.ttid;
    }

    public void startBlockBootProject(String activityName, OnFinishListener listener) {
        Context context = AppInfoProviderProxy.getAppContext();
        BootProject bootProject = null;
        // A non-empty activityName always yields MainBlockBootProject, whatever the process.
        if (! TextUtils.isEmpty(activityName)) {
            bootProject = new MainBlockBootProject(activityName, listener);
        } else {
            // Uses the value cached by init; DOWNLOAD, VIDEO_CACHE, PCDN_VOD_SERVICE and OTHER get
            // no project.
            switch (YkBootManager.instance.currentProcess()) {
                case MAIN:
                    bootProject = new MainBlockBootProject("", listener);
                    break;
                case CHANNEL:
                    bootProject = new ChannelBlockBootProject(listener);
                    break;
                case PHONE_MONITOR:
                    bootProject = new MonitorBlockBootProject(listener);
                    break;
                default:
                    break;
            }
        }
        boolean canStart = bootProject != null && bootProject.project != null;
        if (canStart) {
            AlphaManager manager = AlphaManager.b(context);
            Project project = bootProject.project;
            Objects.requireNonNull(manager);
            if (project == null) {
                throw new IllegalArgumentException("project is null");
            }
            // 交给 AlphaManager 管理后启动
            manager.a.put(3, project);
            AlphaManager.b(context).c();
            Log.e("ykBoot", YoukuProcessUtil.getCurrentProcessName() + " -> start application block project");
        } else {
            // Counting the missing project as finished lets a non-main process, whose count is 1,
            // end boot at once.
            BootProcessHandler.instance.projectFinish();
            Log.e("ykBoot", "application block project is null，can not start!");
        }
    }

    public CurrentProcess currentProcess() {
        return this.currentProcess;
    }

    public boolean hasStarted() {
        // Set only by the no-argument startBlockBootProject, not by the overload.
        return this.hasStartedBoot;
    }

    public boolean isColdStartH5() {
        return isColdStartH5;
    }

    public void setColdStartH5(boolean coldStartH5) {
        isColdStartH5 = coldStartH5;
    }

}
