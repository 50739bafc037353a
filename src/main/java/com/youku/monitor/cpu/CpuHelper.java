/*
 * Asks TaskRunnerProviderProxy to create an executor named "CpuInfo"; initializing the nested
 * Holder class constructs one CpuHelper, which triggers that.
 */
package com.youku.monitor.cpu;

import com.youku.middlewareservice.provider.task.TaskRunnerProviderProxy;

public class CpuHelper {

    public interface CpuCallback {
        public void onCpuUsage(String usage);
    }

    public CpuHelper() {
        TaskRunnerProviderProxy.createExecutor("CpuInfo",1);
    }

    public static class Holder {
        static {
            new CpuHelper();
        }
    }
}
