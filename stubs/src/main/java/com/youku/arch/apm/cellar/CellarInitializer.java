// Stand-in for the Youku APM sub-SDK Cellar (not served): keeps what the host binds; init hands it to Cellar.
package com.youku.arch.apm.cellar;

import android.app.Application;

public class CellarInitializer {
    public final Application application;
    public CellarConfig.DateSource dateSource;
    public CellarReporter.Reporter reporter;
    public boolean log;

    public CellarInitializer(Application application) {
        this.application = application;
    }

    public CellarInitializer bindDateSource(CellarConfig.DateSource dateSource) {
        this.dateSource = dateSource;
        return this;
    }

    public CellarInitializer bindReport(CellarReporter.Reporter reporter) {
        this.reporter = reporter;
        return this;
    }

    public CellarInitializer openLog(boolean log) {
        this.log = log;
        return this;
    }

    public void init() {
        Cellar.getInstance().initializer = this;
    }
}
