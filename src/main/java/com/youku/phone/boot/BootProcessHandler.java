/*
 * Counts down the projects expected in this process and, once the count reaches zero, ends boot by
 * releasing TaskDispatcher, running the reports queued in BootMonitor.pendingTasks and sending a
 * startup-type event.
 */
package com.youku.phone.boot;

import android.util.Log;

import com.alibaba.android.alpha.TaskDispatcher;
import com.youku.analytics.AnalyticsAgent;
import com.youku.core.process.YoukuProcessUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

enum BootProcessHandler {

    instance;

    private AtomicInteger projectCountInCurrentProcess;

    public void projectFinish() {
        // With a count of 4, three calls return here and the fourth reaches 0; calls past zero
        // would end boot again.
        if (projectCountInCurrentProcess.decrementAndGet() > 0) {
            return;
        }
        bootFinished();
    }

    private void bootFinished() {
        TaskDispatcher.instance.release();

        String processName = YoukuProcessUtil.getCurrentProcessName();
        String type = "ykBootMonitor";

        // 上报启动过程中缓存的监控数据
        for (final Runnable task : BootMonitor.pendingTasks) {
            // The loop runs reports on the calling thread over a list snapshot, so runnables added
            // meanwhile are skipped.
            if (null == task) {
                continue;
            }
            task.run();
        }

        // 记录启动类型
        Map<String, String> trackMap = new HashMap<>(16);
        AnalyticsAgent.utCustomEvent("arch_events", AnalyticsAgent.EVENT_CUSTOM, "arch_events", type, "ykBootStartType", trackMap);

        Log.e("ykBoot", "boot finished");
    }

    public void setProjectCountInCurrentProcess(int projectCountInCurrentProcess) {
        this.projectCountInCurrentProcess = new AtomicInteger(projectCountInCurrentProcess);
    }

}
