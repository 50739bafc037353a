/*
 * Subclasses override just the events they need; ListenerManager calls every method on each
 * registered listener.
 */
package com.youku.ribut.core.socket.websocket;

import com.youku.ribut.core.socket.websocket.response.ErrorResponse;

/**
 * Socket events; each does nothing unless overridden.
 */
public abstract class SimpleListener {
    public void onConnected() {
    }

    public void onConnectFailed(Throwable e) {
    }

    public void onDisconnect() {
    }

    public <T> void onMessage(String message, T data) {
    }

    public void onSendDataError(ErrorResponse error) {
    }
}
