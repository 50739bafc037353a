// Stand-in for the Alpha boot-task SDK (not served): project progress callbacks.
package com.alibaba.android.alpha;

public interface OnProjectExecuteListener {
    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
