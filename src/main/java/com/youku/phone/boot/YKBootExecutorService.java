/*
 * Thread pool that, while useOneScheduler is true, hands each command to OneScheduler instead of
 * its own threads. The flag is read once in the constructor from the OneSchedulerConfig
 * preferences key use, defaulting to true.
 */
package com.youku.phone.boot;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.alpha.AlphaRunnable;
import com.alibaba.android.onescheduler.OneScheduler;
import com.alibaba.android.onescheduler.task.OneCommonTaskImpl;
import com.alibaba.android.onescheduler.task.OneTaskBuilderImpl;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class YKBootExecutorService extends ThreadPoolExecutor {

    public boolean useOneScheduler;

    public YKBootExecutorService(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        // Lets idle core threads end after keepAliveTime.
        allowCoreThreadTimeOut(true);
        SharedPreferences sharedPreferences = AppInfoProviderProxy.getAppContext().getSharedPreferences("OneSchedulerConfig", Context.MODE_PRIVATE);
        useOneScheduler = sharedPreferences.getBoolean("use", true);
    }

    @Override
    public void execute(Runnable command) {
        // Changing useOneScheduler later affects only subsequent calls.
        if (useOneScheduler) {
            // The name setup runs only when the lookup returns null, so repeat calls skip it.
            if (OneScheduler.f().e("启动WORK") == null) {
                OneScheduler.f().a("启动WORK", 10);
            }
            Objects.requireNonNull(OneScheduler.f());
            // 交给 OneScheduler 的启动线程池执行
            OneTaskBuilderImpl taskBuilder = new OneTaskBuilderImpl();
            taskBuilder.d = command;
            // Commands must be AlphaRunnable in this mode, or the cast throws ClassCastException.
            taskBuilder.c = ((AlphaRunnable) command).getName();
            taskBuilder.b = "启动WORK";
            new OneCommonTaskImpl(taskBuilder).run();
        } else {
            super.execute(command);
        }
    }
}
