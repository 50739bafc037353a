/*
 * Declares the entry API for committing and cancelling tasks, switching debug logging on and off,
 * and getting the application context; PulseX implements it.
 */
package com.youku.android.pulsex;

import android.content.Context;

import com.youku.android.pulsex.workzone.ITaskExt;

import java.util.List;

public interface IPulseX {
    void cancel(int taskId);

    void cancel(Runnable runnable);

    void closeLog();

    void commit(ITaskExt ext);

    void commit(List<ITaskExt> list);

    int commitCommonTask(Runnable runnable);

    int commitCommonTask(Runnable runnable, int threadType, int delayTime);

    Context getApplicationContext();

    void openLog();
}
