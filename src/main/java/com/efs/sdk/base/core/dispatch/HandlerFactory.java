/*
 * Base for chain factories; DispatchTask stores the built chain in handler.
 */
package com.efs.sdk.base.core.dispatch;

import com.efs.sdk.base.core.dispatch.handler.Handler2;

public abstract class HandlerFactory {
    public Handler2 handler;

    public abstract Handler2 createHandler();
}
