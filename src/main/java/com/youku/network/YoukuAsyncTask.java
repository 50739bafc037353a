/*
 * worker.call runs doInBackground with worker.params, and when the future completes or is
 * cancelled, done decides what follows. A normal or failed run posts to the main thread, which
 * sets status to FINISHED and then calls onPostExecute. publishProgress posts its updates through
 * the same main-thread Handler, so they arrive in the order they were posted.
 */
package com.youku.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * An AsyncTask of the network layer: doInBackground runs on the shared executor, progress and the result
 * reach the main thread. The caller sets status and worker.params and hands future to executor.
 */
public abstract class YoukuAsyncTask<Params, Progress, Result> {
    public enum Status {PENDING, RUNNING, FINISHED}

    /**
     * One cached pool is shared by every task, and idle threads are reused.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile Status status = Status.PENDING;

    public final Worker worker = new Worker();

    public final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            Result result = null;
            try {
                // done runs only after the task has finished, so get does not wait here.
                result = get();
            } catch (CancellationException | InterruptedException e) {
                // A cancelled task is marked FINISHED at once, and onPostExecute is not called.
                status = Status.FINISHED;
                return;
            } catch (Throwable t) {
                // An exception from doInBackground reaches onPostExecute as a null result.
                result = null;
            }
            final Result r = result;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    status = Status.FINISHED;
                    onPostExecute(r);
                }
            });
        }
    };

    public final class Worker implements Callable<Result> {
        public Params[] params;

        @Override
        public Result call() {
            return doInBackground(params);
        }
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    public void onProgressUpdate(Progress... values) {
    }

    /** Hands values to onProgressUpdate on the main thread. */
    @SafeVarargs
    public final void publishProgress(final Progress... values) {
        // Once the task is cancelled, new updates are dropped, but an update already posted still
        // runs.
        if (future.isCancelled()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }
}
