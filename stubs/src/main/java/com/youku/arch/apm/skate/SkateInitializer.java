// Stand-in for the Youku APM sub-SDK Skate (not served): keeps what the host binds; init hands it to Skate.
package com.youku.arch.apm.skate;

import android.app.Application;

public class SkateInitializer {
    public final Application application;
    public SkateConfig.DateSource dateSource;
    public SkateReporter.Reporter reporter;
    public boolean autoMonitor = true;
    public boolean log;

    public SkateInitializer(Application application) {
        this.application = application;
    }

    public SkateInitializer bindDateSource(SkateConfig.DateSource dateSource) {
        this.dateSource = dateSource;
        return this;
    }

    public SkateInitializer bindReport(SkateReporter.Reporter reporter) {
        this.reporter = reporter;
        return this;
    }

    public SkateInitializer needAutoMonitor(boolean autoMonitor) {
        this.autoMonitor = autoMonitor;
        return this;
    }

    public SkateInitializer openLog(boolean log) {
        this.log = log;
        return this;
    }

    public void init() {
        Skate.getInstance().initializer = this;
    }
}
