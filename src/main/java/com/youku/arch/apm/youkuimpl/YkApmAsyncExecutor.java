/*
 * Runs APM work on a shared task runner under the "ykApm" group and name at immediate priority.
 * execute submits right away. executeDelay schedules a one-shot delayed task and, if the proxy has
 * no provider yet, first creates one by reflection.
 */
package com.youku.arch.apm.youkuimpl;

import util.StringUtils2;

import com.youku.arch.apm.core.ApmAsyncExecutor;
import com.youku.middlewareservice.provider.task.DelayType;
import com.youku.middlewareservice.provider.task.Priority;
import com.youku.middlewareservice.provider.task.TaskRunnerProvider;
import com.youku.middlewareservice.provider.task.TaskRunnerProviderProxy;
import com.youku.middlewareservice.provider.task.TaskType;

import org.joor.Reflect;

/**
 * APM线程池
 */
public class YkApmAsyncExecutor implements ApmAsyncExecutor {

    @Override
    public void execute(Runnable command) {
        TaskRunnerProviderProxy.runTask("ykApm", "ykApm", TaskType.NORMAL, Priority.IMMEDIATE, command);
    }

    @Override
    public void executeDelay(Runnable command, long delay) {
        try {
            // 首次使用时通过反射创建任务调度实现
            if (TaskRunnerProviderProxy.provider == null) {
                // The created provider is stored in the shared static slot, so later delayed calls
                // and any other user of the proxy reuse it instead of creating another.
                TaskRunnerProviderProxy.provider = (TaskRunnerProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.task.TaskRunnerProviderImpl")
                        .create().get();
            }
            // The same delay value fills both timing arguments, and DelayType.ONE asks for a
            // single run rather than a repeat.
            TaskRunnerProviderProxy.provider.runDelayedTask("ykApm", "ykApm", delay, delay, DelayType.ONE, TaskType.NORMAL, Priority.IMMEDIATE, command);
        } catch (Throwable e) {
            // Any Throwable from creating the provider or from scheduling ends up here and is only
            // logged, so the command never runs and the caller is not told.
            com.alipay.camera.open.a_2.logException(e,
                    StringUtils2.newBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.task.TaskRunnerProviderImpl  Throwable: "),
                    "OneService");
        }
    }
}
