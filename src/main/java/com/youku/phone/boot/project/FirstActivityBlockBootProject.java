/*
 * Boot project for the first activity, where moduleName is that activity's name; configureBuilder
 * compares it, ignoring case, with ActivityWelcome's class name.
 */
package com.youku.phone.boot.project;

import com.alibaba.android.alpha.Project;
import com.youku.phone.boot.BootProject;
import com.youku.phone.boot.OnFinishListener;
import com.youku.eldedex.ActivityWelcome;

/**
 * @Project: 收口第一个Activity的初始化任务
 */
public final class FirstActivityBlockBootProject extends BootProject {

    public FirstActivityBlockBootProject(String moduleName, OnFinishListener finishListener) {
        // Passes the leading true flag, as ChannelBlockBootProject and MainBlockBootProject also
        // do.
        super(true, "FirstActivityBlockBootProject", moduleName, null, finishListener);
    }

    @Override
    public void configureBuilder(Project.Builder builder) {
        if (moduleName.equalsIgnoreCase(ActivityWelcome.class.getName())) {

        }
    }
}
