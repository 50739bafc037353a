/*
 * Base class that turns a list of BootTask configurations into an alpha Project. The constructor
 * hands a BootProjectBuilder to the subclass's configureBuilder, adds each BootTask with its named
 * predecessors, attaches a monitor callback that queues execute-time reports into
 * BootMonitor.pendingTasks, and forwards project finish to the given listener. A listener on the
 * built project counts it off in BootProcessHandler, and start runs it.
 */
package com.youku.phone.boot;

import android.util.Log;

import com.alibaba.android.alpha.OnGetMonitorRecordCallback;
import com.alibaba.android.alpha.OnProjectExecuteListener;
import com.alibaba.android.alpha.Project;
import com.alibaba.android.alpha.Task;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.youku.core.process.YoukuProcessUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BootProject {

    public final Project project;
    public final String projectName;
    /**
     * Shared with the builder, whose a(Task) fills it keyed by task.f; YkBootManager checks its
     * size to decide whether a project has anything to run.
     */
    public Map<String, Task> taskMap = new ConcurrentHashMap<>();
    /**
     * Raw list; only BootTask elements are used, and others are skipped.
     */
    public List taskConfigs;
    public String moduleName;

    /**
     * This form passes the given task list and async mode; the subclass may also set
     * taskConfigs inside configureBuilder.
     */
    public BootProject(String projectName, String moduleName, List taskConfigs, OnFinishListener listener) {
        this(false, projectName, moduleName, taskConfigs, listener);
    }

    public BootProject(
            boolean sync,
            final String projectName,
            String moduleName,
            List taskConfigs,
            final OnFinishListener listener
    ) {
        this.projectName = projectName;
        this.moduleName = moduleName;
        this.taskConfigs = taskConfigs;
        // Passing taskMap lets the builder record every task that the subclass and the loop below
        // add.
        final BootProjectBuilder builder = new BootProjectBuilder(sync, taskMap);

        // 由子类配置 builder，子类也可以在这里设置 taskConfigs
        configureBuilder(builder);

        // An empty or null list only logs; the project is still built with whatever
        // configureBuilder added.
        if (this.taskConfigs == null || this.taskConfigs.size() == 0) {
            Log.e("ykBoot", projectName + " config task list is empty");
        } else {
            for (Object config : this.taskConfigs) {
                if (config instanceof BootTask) {
                    BootTask bootTask = ((BootTask) config);
                    Log.e("ykBoot", "ready to add config task -> " + bootTask.name);
                    builder.a(bootTask.getBootTask());
                    // A predecessor is found by name in taskMap, so it must appear earlier in
                    // taskConfigs. A name that is not there yet is ignored by addPredecessor.
                    for (String predecessorTask : bootTask.predecessorTaskSet) {
                        builder.addPredecessor(taskMap.get(predecessorTask));
                        Log.e("ykBoot", "predecessor task: " + predecessorTask);
                    }
                }
            }
        }

        builder.f.f = projectName;
        // Read once here, so every queued report carries the process name from construction time.
        final String processName = YoukuProcessUtil.getCurrentProcessName();

        // Callbacks only queue runnables, and nothing is committed until bootFinished drains
        // pendingTasks. The project report uses projectName for both project and name, while the
        // task report commits one row per map entry with that task's name.
        OnGetMonitorRecordCallback monitorRecordCallback = new OnGetMonitorRecordCallback() {
            @Override
            public void onGetProjectExecuteTime(final long executeTime) {
                BootMonitor.pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                        dimensionValueSet.setValue("process", processName);
                        dimensionValueSet.setValue("project", projectName);
                        dimensionValueSet.setValue("name", projectName);

                        MeasureValueSet valueSet = MeasureValueSet.create();
                        valueSet.setValue("executeTime", executeTime);

                        AppMonitor.Stat.commit("ykBoot", "ykBootMonitor", dimensionValueSet, valueSet);
                    }
                });
            }

            @Override
            public void onGetTaskExecuteRecord(final Map<String, Long> taskExecuteTimeMap) {
                // The map's entries are read when the runnable runs at boot end, not when the
                // callback fires.
                BootMonitor.pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        for (String name : taskExecuteTimeMap.keySet()) {
                            Long executeTime = taskExecuteTimeMap.get(name);
                            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                            dimensionValueSet.setValue("process", processName);
                            dimensionValueSet.setValue("project", projectName);
                            dimensionValueSet.setValue("name", name);
                            MeasureValueSet valueSet = MeasureValueSet.create();
                            valueSet.setValue("executeTime", executeTime);
                            AppMonitor.Stat.commit("ykBoot", "ykBootMonitor", dimensionValueSet, valueSet);
                        }
                    }
                });
            }
        };
        // 设置 project 的监控回调
        builder.f.r = monitorRecordCallback;

        // Only project finish is acted on, and only when a listener was given.
        OnProjectExecuteListener executeListener = new OnProjectExecuteListener() {
            @Override
            public void onProjectStart() {

            }

            @Override
            public void onTaskFinish(String taskName) {

            }

            @Override
            public void onProjectFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        builder.f.p.add(executeListener);

        // Detaches the map so any later a(Task) call on this builder throws; this.taskMap keeps
        // the recorded tasks.
        builder.taskMap = null;

        // addPredecessor sets c, so this step is skipped once any predecessor link was made.
        if (!builder.c) {
            Task task = builder.a;
            if (task != null) {
                builder.e.b(task);
            }
        }

        this.project = builder.f;
        builder.b();
        // Each call of this listener counts one project off BootProcessHandler, whose count was
        // set by YkBootManager.init.
        this.project.a(new Task.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(String taskName) {
                BootProcessHandler.instance.projectFinish();
            }
        });
    }

    /**
     * Runs from the base constructor before the subclass's own constructor body and field
     * initializers, so it must not rely on subclass fields; tasks it adds with a(Task) land in
     * taskMap.
     */
    public abstract void configureBuilder(Project.Builder builder);

    /**
     * Only runs the project; unlike the block path in YkBootManager, it is not registered with
     * AlphaManager.
     */
    public void start() {
        if (project != null) {
            this.project.f();
        }
    }

}
