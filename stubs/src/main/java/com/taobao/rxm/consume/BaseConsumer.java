// Stand-in for the RxModel BaseConsumer (not served): hands results over to the scheduler in c (or runs them
// in place when c is null) and runs the hook f after the final result or failure.
package com.taobao.rxm.consume;

import com.taobao.rxm.schedule.Scheduler;

public abstract class BaseConsumer<OUT, CONTEXT> implements Consumer<OUT, CONTEXT> {
    private final CONTEXT context;
    /** Scheduler results are delivered on; null delivers on the producing thread. */
    public Scheduler c;
    /** Optional hook run after the final result or the failure has been delivered. */
    public Runnable f;

    protected BaseConsumer(CONTEXT context) {
        this.context = context;
    }

    @Override
    public CONTEXT getContext() {
        return context;
    }

    @Override
    public final void onNewResult(final OUT result, final boolean isLast) {
        deliver(() -> onNewResultImpl(result, isLast), isLast);
    }

    @Override
    public final void onFailure(final Throwable throwable) {
        deliver(() -> onFailureImpl(throwable), true);
    }

    private void deliver(final Runnable action, final boolean last) {
        Runnable task = () -> {
            action.run();
            Runnable hook = f;
            if (last && hook != null) {
                hook.run();
            }
        };
        Scheduler scheduler = c;
        if (scheduler == null) {
            task.run();
        } else {
            scheduler.schedule(task);
        }
    }

    protected abstract void onNewResultImpl(OUT result, boolean isLast);

    protected abstract void onFailureImpl(Throwable throwable);
}
