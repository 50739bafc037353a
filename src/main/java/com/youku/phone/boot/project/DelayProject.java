/*
 * Boot project named "DelayProject" that takes its module name from the caller and uses the
 * four-argument BootProject constructor, without the leading true flag.
 */
package com.youku.phone.boot.project;

import com.alibaba.android.alpha.Project;
import com.youku.phone.boot.BootProject;
import com.youku.phone.boot.OnFinishListener;

/**
 * @description 冷启动之后延迟启动的任务
 */
public final class DelayProject extends BootProject {

    public DelayProject(String moduleName, OnFinishListener onFinishListener) {
        super("DelayProject", moduleName, null, onFinishListener);
    }

    @Override
    public void configureBuilder(Project.Builder builder) {

    }
}
