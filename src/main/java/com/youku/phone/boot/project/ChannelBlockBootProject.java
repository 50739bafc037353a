/*
 * Boot project of three tasks: MMKVInitTask, UtTask on ExecuteThread.UI and AccsTLogTask on its
 * default WORK thread, all added in configureBuilder.
 */
package com.youku.phone.boot.project;

import com.alibaba.android.alpha.ExecuteThread;
import com.alibaba.android.alpha.Project;
import com.youku.phone.boot.BootProject;
import com.youku.phone.boot.OnFinishListener;
import com.youku.phone.boot.task.AccsTLogTask;
import com.youku.phone.boot.task.MMKVInitTask;
import com.youku.phone.boot.task.UtTask;

/**
 * @description channelInfo 之前需要做的初始化工作
 */
public final class ChannelBlockBootProject extends BootProject {

    public ChannelBlockBootProject(OnFinishListener onFinishListener) {
        // Uses the constructor with a leading true flag and an empty module name, so the task list
        // does not depend on any module.
        super(true, "ChannelBlockBootProject", "", null, onFinishListener);
    }

    @Override
    public void configureBuilder(Project.Builder builder) {
        // Each task object is created fresh, and only its getBootTask() result is passed to the
        // builder through a, in this order.
        builder.a(new MMKVInitTask().getBootTask());
        builder.a(new UtTask(ExecuteThread.UI).getBootTask());
        builder.a(new AccsTLogTask().getBootTask());
    }
}
