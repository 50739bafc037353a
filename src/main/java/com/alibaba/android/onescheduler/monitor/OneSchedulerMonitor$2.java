/*
 * Implements the task-tracker callbacks to stamp task timing. onExecute writes an uptime-clock
 * start stamp into each InnerOneTask's inner data slot, and onFinished reads that stamp back
 * before branching on the task type. onExecute must therefore run on a task before onFinished for
 * a stamp to exist. The schedule, start and cancel callbacks do nothing.
 */
package com.alibaba.android.onescheduler.monitor;

import android.os.SystemClock;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.TaskTracker;
import com.alibaba.android.onescheduler.task.InnerOneTask;

import java.util.Objects;

class OneSchedulerMonitor$2 implements TaskTracker {
            @Override
            public void onSchedule(OneCommonTask task) {

            }

            @Override
            public void onExecute(OneCommonTask task) {
                // Only InnerOneTask has the inner data slot that holds the stamp, so other tasks
                // are skipped.
                if (!(task instanceof InnerOneTask)) {
                    return;
                }
                InnerOneTask innerOneTask = (InnerOneTask) task;
                // uptimeMillis counts from boot and is not moved by wall-clock changes. The stamp
                // overwrites whatever inner data already held.
                innerOneTask.setInnerData(SystemClock.uptimeMillis());
                // Every task type ends in a NullPointerException.
                switch (innerOneTask.getTaskType()) {
                    case CPU:
                        Objects.requireNonNull(null);
                        throw null;
                    case IO:
                        Objects.requireNonNull(null);
                        throw null;
                    case RPC:
                        Objects.requireNonNull(null);
                        throw null;
                    case SCHEDULER:
                        Objects.requireNonNull(null);
                        throw null;
                    default:
                        Objects.requireNonNull(null);
                        throw null;
                }
            }

            @Override
            public void onStart(OneCommonTask task) {

            }

            @Override
            public void onFinished(OneCommonTask task) {
                InnerOneTask innerOneTask = (InnerOneTask) task;
                // Reads back the Long stored by onExecute; the cast throws ClassCastException if
                // the inner data holds some other type.
                Long startTimeStamp = (Long)innerOneTask.getInnerData();
                // A null stamp means no start time is known, so the method returns before any type
                // handling.
                if (startTimeStamp == null) {
                    return;
                }
                // Every task type ends in a NullPointerException.
                switch (innerOneTask.getTaskType()) {
                    case CPU:
                        Objects.requireNonNull(null);
                        throw null;
                    case IO:
                        Objects.requireNonNull(null);
                        throw null;
                    case RPC:
                        Objects.requireNonNull(null);
                        throw null;
                    case SCHEDULER:
                        Objects.requireNonNull(null);
                        throw null;
                    default:
                        Objects.requireNonNull(null);
                        throw null;
                }
            }

            @Override
            public void onCanceled(OneCommonTask task) {

            }
        }
