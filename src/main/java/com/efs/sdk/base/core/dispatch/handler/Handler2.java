/*
 * Link in a handler chain. Each handler decides whether to forward a record through passToNext,
 * which does nothing at the last link.
 */
package com.efs.sdk.base.core.dispatch.handler;

import com.efs.sdk.base.core.holder.LogRecord;

public abstract class Handler2 {
    public Handler2 next;

    public abstract void handle(LogRecord logRecord);

    public final void passToNext(LogRecord logRecord) {
        Handler2 handler2 = this.next;
        if (handler2 != null) {
            handler2.handle(logRecord);
        }
    }
}
