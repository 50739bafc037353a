/*
 * Boot project for the main startup tasks: MMKV init, UT on the UI thread, lifecycle manager,
 * passport, MTOP, Phenix, OAID and Solid, each passed to the builder in that order.
 */
package com.youku.phone.boot.project;

import com.alibaba.android.alpha.ExecuteThread;
import com.alibaba.android.alpha.Project;
import com.youku.phone.boot.BootProject;
import com.youku.phone.boot.OnFinishListener;
import com.youku.phone.boot.task.LifeCycleManagerTask;
import com.youku.phone.boot.task.MMKVInitTask;
import com.youku.phone.boot.task.MtopTask;
import com.youku.phone.boot.task.OaidTask;
import com.youku.phone.boot.task.PassportTask;
import com.youku.phone.boot.task.PhenixTask;
import com.youku.phone.boot.task.SolidTask;
import com.youku.phone.boot.task.UtTask;

/**
 * @description 冷启动时期,在onCreate方法中运行完成的初始化任务
 */
public final class MainBlockBootProject extends BootProject {

    public MainBlockBootProject(String moduleName, OnFinishListener onFinishListener) {
        // Passes the caller's module name together with the leading true flag that
        // ChannelBlockBootProject also uses.
        super(true, "MainBlockBootProject", moduleName, null, onFinishListener);
    }

    @Override
    public void configureBuilder(Project.Builder builder) {
        // MMKVInitTask and UtTask(UI) also appear in ChannelBlockBootProject, but each project
        // creates its own new instances.
        builder.a(new MMKVInitTask().getBootTask());
        builder.a(new UtTask(ExecuteThread.UI).getBootTask());
        builder.a(new LifeCycleManagerTask().getBootTask());
        builder.a(new PassportTask().getBootTask());
        builder.a(new MtopTask().getBootTask());
        builder.a(new PhenixTask().getBootTask());
        builder.a(new OaidTask().getBootTask());

        builder.a(new SolidTask().getBootTask());
    }
}
