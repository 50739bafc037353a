package com.youku.arch.apm.core;

import android.app.Application;

/**
 * APM job. APM keeps one job per type, calls init once, and passes lifecycle and idle events
 * to jobs that also implement the matching ApmOn* interfaces.
 */
public interface ApmJob {

    void init(Application application);

    Type type();

    enum Type {
        CELLAR,
        JUDGE,
        MEMORY,
        SKATE,
    }
}
