package com.youku.arch.apm.core;

import java.util.Map;

/**
 * Reports the data a job collected, tagged with the job type.
 */
public interface ApmReporter {

    void report(ApmJob.Type type, Map<String, String> map);
}
