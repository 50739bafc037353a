/*
 * Lazily creates two shared executors using double-checked locking on volatile fields. One is a
 * main-thread executor that posts work to the Android main looper. The other is a pool sized from
 * ThreadPoolConfig's core and max sizes. Later calls to either getter return the instance already
 * built.
 */
package com.youku.android.pulsex.workzone;

import com.youku.android.pulsex.workzone.threadmain.AndroidThreadExecutor;
import com.youku.android.pulsex.workzone.threadpool.IPulseThreadPoolExecutor;
import com.youku.android.pulsex.workzone.threadpool.PulseThreadFactory;
import com.youku.android.pulsex.workzone.threadpool.PulseThreadPoolExecutor;
import com.youku.android.pulsex.workzone.threadpool.ThreadPoolConfig;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorFactory {
    public volatile static PulseThreadPoolExecutor pulseExecutor = null;
    public volatile static AndroidThreadExecutor mainExecutor = null;

    public static IPulseThreadPoolExecutor getMainExecutor() {
        if (mainExecutor == null) {
            synchronized (ThreadPoolExecutorFactory.class) {
                if (mainExecutor == null) {
                    mainExecutor = new AndroidThreadExecutor();
                }
            }
        }
        return mainExecutor;
    }

    public static IPulseThreadPoolExecutor getPulseExecutor() {
        if (pulseExecutor == null) {
            // Locks on PulseThreadPoolExecutor.class rather than this factory's class, so the two
            // getters never wait on each other.
            synchronized (PulseThreadPoolExecutor.class) {
                if (pulseExecutor == null) {
                    ThreadPoolConfig config = ThreadPoolConfig.createConfig();
                    int coreSize = config.coreSize;
                    int maxSize = config.maxSize;
                    PulseThreadFactory pulseThreadFactory = new PulseThreadFactory();
                    // Created without a capacity, so the work queue is unbounded.
                    LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                    // Keep-alive for idle threads is 10 seconds.
                    PulseThreadPoolExecutor pulseThreadPoolExecutor = new PulseThreadPoolExecutor(coreSize, maxSize, 10L, TimeUnit.SECONDS, workQueue, pulseThreadFactory);
                    // 设置线程池的核心线程可以被销毁
                    pulseThreadPoolExecutor.allowCoreThreadTimeOut(true);
                    // Published only after configuration, so another thread reading the volatile
                    // field never sees a pool that lacks core timeout.
                    pulseExecutor = pulseThreadPoolExecutor;
                }
            }
        }
        return pulseExecutor;
    }
}
