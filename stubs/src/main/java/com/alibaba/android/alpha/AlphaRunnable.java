// Stand-in for the Alpha boot-task SDK (not served): what Alpha hands to worker executors; carries the task name.
package com.alibaba.android.alpha;

public interface AlphaRunnable extends Runnable {
    String getName();
}
