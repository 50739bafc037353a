// Stand-in for the OneScheduler thread-pool SDK (not served): receives the result of a task's Callable.
package com.alibaba.android.onescheduler;

public interface CallableCallback {
    void onTaskFinished(Object result);
}
