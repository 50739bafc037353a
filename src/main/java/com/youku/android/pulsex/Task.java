/*
 * Adapts a plain Runnable to TaskRunnable so it can be scheduled: run executes the wrapped
 * runnable, and getRunnableEntity exposes it, so TaskManager keys messages and cancel lookups by
 * the caller's runnable rather than by the wrapper.
 */
package com.youku.android.pulsex;

import androidx.annotation.CallSuper;

import com.youku.android.pulsex.workzone.TaskRunnable;

public class Task extends TaskRunnable {
    Runnable bizRunnable;

    @Override
    public Runnable getRunnableEntity() {
        // With no wrapped runnable the task is its own entity, and TaskManager can then cancel it
        // only by id.
        return (bizRunnable != null) ? bizRunnable : this;
    }

    @CallSuper
    @Override
    public void run() {
        if (bizRunnable != null) {
            bizRunnable.run();
        }
    }

    @Override
    public boolean isMatrixAlive() {
        return true;
    }

    @Override
    public String toString() {
        return "Task{" +
                "recordTime=" + recordTime +
                ", endTime=" + endTime +
                ", name='" + getName() + '\'' +
                ", priority=" + priority +
                ", threadType=" + threadType +
                ", type=" + type +
                ", delayTime=" + delayTime +
                ", dependentTasks=" + dependentTasks +
                ", waitTasks=" + waitTasks +
                '}';
    }

    public static class TaskBuild {
        public Runnable bizRunnable;
        /**
         * -1 is out of range, so a builder left unset falls back to SEQUENCE in commitCommonTask.
         */
        public int threadType = -1;
        public int delayTime;

        public TaskBuild(Runnable runnable) {
            bizRunnable = runnable;
        }

    }
}
