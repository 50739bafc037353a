/*
 * Base for one startup job: a subclass implements run, and the constructor wraps it in an alpha
 * Task that logs start and end lines. On debuggable builds the run is wrapped in a trace section,
 * and any Throwable becomes a queued ykBootError report. Priority and execution thread are copied
 * onto the Task and kept in step by the setters. BootProject reads getBootTask and
 * predecessorTaskSet when it builds the project.
 */
package com.youku.phone.boot;

import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.alpha.ExecuteThread;
import com.alibaba.android.alpha.Task;
import com.youku.analytics.AnalyticsAgent;
import com.youku.core.process.YoukuProcessUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 两个方法
 * 1、实现任务
 * 2、设置线程
 */
public abstract class BootTask implements Runnable {

    public static final String BOOT_MODULE = "BootTask";
    private final Task bootTask;
    /**
     * Each name must match the key the predecessor was stored under in BootProject's taskMap, and
     * must be added before that BootProject is constructed.
     */
    public Set<String> predecessorTaskSet = new HashSet<>();
    /**
     * Stays other in a non-main process when YkBootManager's process is null or still MAIN, for
     * example before init.
     */
    private String process = "other";
    private int priority;
    private ExecuteThread executeThread = ExecuteThread.WORK;
    /**
     * Runtime class name of the concrete subclass; field initializers run before the constructor
     * body, so it is set when the Task is created.
     */
    public final String name = this.getClass().getName();

    /**
     * An empty task name makes logs fall back to the simple class name.
     */
    public BootTask() {
        this("", 0);
    }

    public BootTask(String taskName) {
        this(taskName, 0);
    }

    public BootTask(String taskName, int priority) {
        this(taskName, priority, ExecuteThread.WORK);
    }

    public BootTask(String taskName, ExecuteThread executeThread) {
        this(taskName, 0, executeThread);
    }

    public BootTask(final String taskName, int priority, ExecuteThread executeThread) {
        this.priority = priority;
        this.executeThread = executeThread;

        if (YoukuProcessUtil.isMainProcess()) {
            process = "main";
        } else {
            if (YkBootManager.instance.currentProcess() != null
                    && YkBootManager.instance.currentProcess() != CurrentProcess.MAIN) {
                // Uses the enum constant name, such as CHANNEL, not its suffix.
                process = YkBootManager.instance.currentProcess().toString();
            }
        }

        bootTask = new Task(this.name) {
            @Override
            public void e() {
                Thread currTaskThread = Thread.currentThread();
                String currTaskThreadName = currTaskThread.getName();
                // With taskName empty and class com.example.FooTask, logs show FooTask.
                String simpleTaskName = TextUtils.isEmpty(taskName) ? BootTask.this.getClass().getSimpleName() : taskName;
                Log.e("ykBoot", BootTask.this.process + " " + currTaskThreadName + " " + simpleTaskName + " st");
                BootTask.this.executeTask();
                // Also printed after a failure, because executeTask catches every Throwable.
                Log.e("ykBoot", BootTask.this.process + " " + currTaskThreadName + " " + simpleTaskName + " ed");
            }
        };

        bootTask.a = this.priority;
        bootTask.d = this.executeThread;
    }

    private void executeTask() {
        try {
            if (AppInfoProviderProxy.isDebuggable()) {
                Trace.beginSection(this.getClass().getSimpleName());
            }

            try {
                BootTask.this.run();
            } finally {
                // endSection in finally keeps the trace section paired even when run throws.
                if (AppInfoProviderProxy.isDebuggable()) {
                    Trace.endSection();
                }
            }
        } catch (Throwable e) {
            // Failures never reach the scheduler; they are logged here and reported later through
            // pendingTasks.
            Log.e("ykBoot", "启动任务 " + BootTask.this.name + " 执行失败!", e);

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("process", process);
            String taskName = TextUtils.isEmpty(name) ? "unknow" : name;
            errorInfo.put("task", taskName);

            final Map<String, String> errorInfo1 = new HashMap<>(errorInfo);
            // Details come from the throwable when the report runs: exception class, message or
            // unknow, and, if the stack trace is not empty, the top frame's class, method and
            // line.
            BootMonitor.pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    String exceptionName = e.getClass().getName();
                    errorInfo1.put("exception", exceptionName);
                    String errorMsg = e.getMessage();
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "unknow" : errorMsg;
                    errorInfo1.put("errorMsg", errorMsg);
                    if (e.getStackTrace().length >= 1 && e.getStackTrace()[0] != null) {
                        StackTraceElement stackTraceElement = e.getStackTrace()[0];

                        String className = stackTraceElement.getClassName();
                        className = TextUtils.isEmpty(className) ? "unknow" : className;
                        errorInfo1.put("class", className);

                        String methodName = stackTraceElement.getMethodName();
                        methodName = TextUtils.isEmpty(methodName) ? "unknow" : methodName;
                        errorInfo1.put("method", methodName);

                        errorInfo1.put("line", stackTraceElement.getLineNumber() + "");
                    }
                    AnalyticsAgent.utCustomEvent("arch_events", AnalyticsAgent.EVENT_CUSTOM, "arch_events", "ykBootMonitor", "ykBootError", errorInfo1);
                }
            });
        }
    }

    /**
     * 添加前置任务
     */
    public final void addPredecessorTask(String predecessor) {
        // Set semantics drop duplicate names.
        predecessorTaskSet.add(predecessor);
    }

    public final Task getBootTask() {
        return this.bootTask;
    }

    /**
     * 设置执行线程
     *
     * @param threadEnum MAIN/WORK/IO
     */
    @SuppressWarnings("unused")
    public final void setExecuteThread(ExecuteThread threadEnum) {
        // Updates the wrapped Task too, since the constructor copied the old value into it.
        this.executeThread = threadEnum;
        if (bootTask != null) {
            bootTask.d = threadEnum;
        }
    }

    @SuppressWarnings("unused")
    public final void setPriority(int priority) {
        this.priority = priority;
        if (bootTask != null) {
            bootTask.a = priority;
        }
    }

}
