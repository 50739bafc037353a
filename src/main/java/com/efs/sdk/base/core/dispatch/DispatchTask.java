/*
 * Runs one log record through the shared dispatcher's handler chain, building the chain from the
 * factory on first use. Any throwable from building or handling is logged, not rethrown.
 */
package com.efs.sdk.base.core.dispatch;

import com.efs.sdk.base.core.holder.LogRecord;
import com.efs.sdk.base.core.util.Log;

public final class DispatchTask implements Runnable {
    public final Dispatcher2 dispatcher;
    public final LogRecord record;

    public DispatchTask(Dispatcher2 dispatcher, LogRecord logRecord) {
        this.dispatcher = dispatcher;
        this.record = logRecord;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Dispatcher2 dispatcher2 = this.dispatcher;
        LogRecord logRecord = this.record;
        HandlerFactory handlerFactory = dispatcher2.factory;
        try {
            // Lazily build the handler chain once (double-checked)
            if (handlerFactory.handler == null) {
                synchronized (handlerFactory) {
                    // If createHandler returns null, this record is dropped and handler stays
                    // null, so the next task tries to build the chain again.
                    if (handlerFactory.handler == null && (handlerFactory.handler = handlerFactory.createHandler()) == null) {
                        return;
                    }
                }
            }
            handlerFactory.handler.handle(logRecord);
        } catch (Throwable throwable) {
            Log.a("WPK.PS", "log handle error", throwable);
        }
    }
}
