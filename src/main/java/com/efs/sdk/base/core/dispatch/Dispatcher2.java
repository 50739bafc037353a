/*
 * Process-wide dispatcher holding the handler factory, created on first access to InstanceHolder.
 */
package com.efs.sdk.base.core.dispatch;

public final class Dispatcher2 {
    public HandlerFactory factory = new HandlerChainFactory();

    public static final class InstanceHolder {
        public static final Dispatcher2 instance = new Dispatcher2();
    }
}
