/*
 * Boot project for background work: ACCS/TLog, Orange, upload, Nobel and device evaluation on
 * ExecuteThread.WORK, and third-party push on SIMPLE_WORK. Unlike the block projects, it uses the
 * constructor without the leading true flag.
 */
package com.youku.phone.boot.project;

import com.alibaba.android.alpha.ExecuteThread;
import com.alibaba.android.alpha.Project;
import com.youku.phone.boot.BootProject;
import com.youku.phone.boot.OnFinishListener;
import com.youku.phone.boot.task.AccsTLogTask;
import com.youku.phone.boot.task.DeviceEvaluatorTask;
import com.youku.phone.boot.task.NobelTask;
import com.youku.phone.boot.task.OrangeTask;
import com.youku.phone.boot.task.ThirdPushTask;
import com.youku.phone.boot.task.UploadTask;

public final class MainUnBlockBootProject extends BootProject {

    public MainUnBlockBootProject(String moduleName, OnFinishListener onFinishListener) {
        super("MainUnBlockBootProject", moduleName, null, onFinishListener);
    }

    @Override
    public void configureBuilder(Project.Builder builder) {
        // Every task here gets its thread explicitly, and only ThirdPushTask uses SIMPLE_WORK.
        builder.a(new AccsTLogTask(ExecuteThread.WORK).getBootTask());
        builder.a(new OrangeTask(ExecuteThread.WORK).getBootTask());
        builder.a(new UploadTask(ExecuteThread.WORK).getBootTask());
        builder.a(new ThirdPushTask(ExecuteThread.SIMPLE_WORK).getBootTask());
        builder.a(new NobelTask(ExecuteThread.WORK).getBootTask());
        builder.a(new DeviceEvaluatorTask(ExecuteThread.WORK).getBootTask());
    }
}
