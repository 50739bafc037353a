/*
 * Works out core and maximum pool sizes from the processor count and the maxThreadSize and
 * limitThreadCount settings of PreloadOrangeConfig.
 */
package com.youku.android.pulsex.workzone.threadpool;

import com.youku.android.spacex.config.OrangeConfig;
import com.youku.android.spacex.config.PreloadOrangeConfig;

public class ThreadPoolConfig {
    public int coreSize = 1;
    public int maxSize = 2;

    public static ThreadPoolConfig createConfig() {
        ThreadPoolConfig config;
        synchronized (ThreadPoolConfig.class) {
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            int coreSize = 1;
            int processorCount = availableProcessors <= 0 ? 1 : availableProcessors;
            OrangeConfig firstConfig = PreloadOrangeConfig.getInstance();
            // Example: 8 processors, maxThreadSize 4: threadSize = max(4, 8) = 8, maxSize = min(4,
            // 16) = 4, then threadSize drops to 4. So maxSize ends as the configured value and
            // threadSize never exceeds it.
            int threadSize = Math.max(firstConfig.getIntConfig(firstConfig.getNamespace(), "maxThreadSize", 1), processorCount);
            OrangeConfig secondConfig = PreloadOrangeConfig.getInstance();
            int maxSize = Math.min(secondConfig.getIntConfig(secondConfig.getNamespace(), "maxThreadSize", 1), threadSize * 2);
            if (maxSize < threadSize) {
                threadSize = maxSize;
            }
            OrangeConfig limitConfig = PreloadOrangeConfig.getInstance();
            // When thread count is limited, the pool runs with a single thread
            if (limitConfig.getBoolean(limitConfig.getNamespace(), "limitThreadCount", "1")) {
                maxSize = 1;
            } else {
                coreSize = threadSize;
            }
            config = new ThreadPoolConfig();
            config.coreSize = coreSize;
            config.maxSize = maxSize;
        }
        return config;
    }
}
