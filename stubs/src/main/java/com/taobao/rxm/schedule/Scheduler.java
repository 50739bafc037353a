// Stand-in for the RxModel Scheduler (not served): runs submitted work somewhere (a thread pool or the UI thread).
package com.taobao.rxm.schedule;

public interface Scheduler {
    void schedule(Runnable runnable);
}
