/*
 * Fluent builder that gathers collaborators for APM.init. setDebug and putJobs act on the APM
 * singleton at once, while the bind calls are read only when init(Application) runs.
 */
package com.youku.arch.apm.core;

import android.app.Application;

import androidx.annotation.Keep;

import com.youku.arch.apm.core.evaluator.DeviceEvaluator;
import com.youku.arch.apm.core.evaluator.DeviceInfoCollector;
import com.youku.arch.apm.core.net.ApmNetFetcher;

@Keep public class ApmInitializer {
    public ApmReporter apmReporter;
    public ApmConfig apmConfig;
    public DeviceInfoCollector deviceInfoCollector;
    public ApmAsyncExecutor asyncExecutor;
    public ApmNetFetcher netFetcher;

    public ApmInitializer setDebug(boolean debug) {
        APM.instance.debug = debug;
        return this;
    }

    public ApmInitializer bindReport(ApmReporter reporter) {
        this.apmReporter = reporter;
        return this;
    }

    public ApmInitializer bindConfig(ApmConfig config) {
        this.apmConfig = config;
        return this;
    }

    public ApmInitializer bindDeviceInfoCollector(DeviceInfoCollector collector) {
        this.deviceInfoCollector = collector;
        return this;
    }

    public ApmInitializer bindAsyncExecutor(ApmAsyncExecutor executor) {
        this.asyncExecutor = executor;
        return this;
    }

    public ApmInitializer bindNetFetcher(ApmNetFetcher netFetcher) {
        this.netFetcher = netFetcher;
        return this;
    }

    /**
     * Jobs go straight into APM rather than into this builder, so call this before init() for them
     * to be initialized; a null array is ignored.
     */
    public ApmInitializer putJobs(ApmJob ... jobs) {
        if (jobs != null) {
            for (ApmJob job : jobs) {
                APM.instance.putJob(job);
            }
        }
        return this;
    }

    /**
     * DeviceEvaluator is initialized only after APM.init has stored the Application and the
     * collaborators.
     */
    public void init(Application application) {
        APM.instance.init(application,this);

        //初始化评级
        DeviceEvaluator.instance.init();
    }


}
