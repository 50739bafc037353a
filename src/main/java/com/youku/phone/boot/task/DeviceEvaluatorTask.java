/*
 * Boot task that calls DeviceEvaluator.instance.updateData() on whichever ExecuteThread the caller
 * passes; MainUnBlockBootProject passes WORK.
 */
package com.youku.phone.boot.task;

import com.alibaba.android.alpha.ExecuteThread;
import com.youku.arch.apm.core.evaluator.DeviceEvaluator;
import com.youku.phone.boot.BootTask;

/**
 * @Description: 设备评分
 */
public class DeviceEvaluatorTask extends BootTask {
    public DeviceEvaluatorTask(ExecuteThread executeThread) {
        super("DeviceEvaluatorTask", executeThread);
    }

    @Override
    public void run() {
        DeviceEvaluator.instance.updateData();
    }
}
