// Stand-in for the Youku APM sub-SDK Judge (not served): keeps what the host binds; init hands it to Judge.
package com.youku.arch.judge;

import android.app.Application;

import java.util.concurrent.Executor;

public class JudgeInitializer {
    public final Application application;
    public JudgeConfig.DateSource dateSource;
    public JudgeReporter.Reporter reporter;
    public Executor executor;
    public boolean autoMonitor = true;
    public boolean log;

    public JudgeInitializer(Application application) {
        this.application = application;
    }

    public JudgeInitializer bindDateSource(JudgeConfig.DateSource dateSource) {
        this.dateSource = dateSource;
        return this;
    }

    public JudgeInitializer bindReport(JudgeReporter.Reporter reporter) {
        this.reporter = reporter;
        return this;
    }

    public JudgeInitializer bindExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public JudgeInitializer needAutoMonitor(boolean autoMonitor) {
        this.autoMonitor = autoMonitor;
        return this;
    }

    public JudgeInitializer openLog(boolean log) {
        this.log = log;
        return this;
    }

    public void init() {
        Judge.initializer = this;
    }
}
