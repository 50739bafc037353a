/*
 * Runs one ITask synchronously and notifies every registered IListener around it: beforeRun on
 * each listener, then the action, then afterRun on each, then result on each, always in the order
 * the listeners were added. Any Throwable is logged and passed to onException on each listener
 * instead of propagating.
 */
package com.efs.sdk.base.core.util.concurrent;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Worker<T> implements Runnable {

    private List<IListener<T>> listeners = new ArrayList<>(5);

    private ITask<T> task;

    public Worker(@NonNull ITask<T> task) {
        this.task = task;
    }

    public void addListener(@NonNull IListener<T> listener) {
        listeners.add(listener);
    }

    public void addListener(@NonNull List<IListener<T>> list) {
        listeners.addAll(list);
    }

    public void removeListener(@NonNull IListener<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        runSync();
    }

    public T runSync() {
        T t = null;
        try {
            for (IListener<T> listener : listeners) {
                listener.beforeRun(task);
            }
            t = task.action();
            for (IListener<T> listener : listeners) {
                listener.afterRun(task, t);
            }
            for (IListener<T> listener : listeners) {
                listener.result(t);
            }
        } catch (Throwable e) {
            Log.error("WPK.Thread", "worker error", e);
            for (IListener<T> listener : listeners) {
                listener.onException(e);
            }
        }
        return t;
    }
}
