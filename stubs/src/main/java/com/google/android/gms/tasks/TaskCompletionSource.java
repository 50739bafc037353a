// Stand-in for Google Play services Tasks (not served): the producer side of a Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    /** Completes the task with a result; throws if it is already complete. */
    public void setResult(TResult result) {
        task.complete(result, null);
    }

    /** Completes the task with a failure; throws if it is already complete. */
    public void setException(Exception e) {
        task.complete(null, e);
    }
}
