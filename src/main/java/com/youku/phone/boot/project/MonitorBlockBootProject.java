/*
 * Boot project named "MonitorBlockBootProject" with an empty module name, built with the
 * four-argument constructor, which has no leading true flag.
 */
package com.youku.phone.boot.project;

import com.alibaba.android.alpha.Project;
import com.youku.phone.boot.BootProject;
import com.youku.phone.boot.OnFinishListener;

/**
 * @description 必须在Activity之前初始化的apm/orange等监控相关
 */
public final class MonitorBlockBootProject extends BootProject {

    public MonitorBlockBootProject(OnFinishListener onFinishListener) {
        super("MonitorBlockBootProject", "", null, onFinishListener);
    }

    @Override
    public void configureBuilder(Project.Builder builder) {

    }
}
