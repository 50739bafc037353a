/*
 * Contract for sending work either to the main thread or to a worker.
 */
package com.eldedex.tcbasecommon.general;

public interface ITaskSchedule {

    void postToMain(Runnable action);

    /**
     * 推荐的异步线程统一调用入口
     */
    void postToWorker(Runnable task);
}
