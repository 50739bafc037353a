/*
 * Dispatches one socket's events to every registered listener, calling them one after another on
 * whichever thread raised the event.
 */
package com.youku.ribut.core.socket.websocket;

import com.youku.ribut.core.socket.websocket.response.ErrorResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one socket; each event goes to all of them in the order they were added.
 */
public class ListenerManager {
    /**
     * Dispatch iterates a copy-on-write snapshot, so a listener can add or remove listeners during
     * an event without an exception; the change applies from the next event.
     */
    public final List<SimpleListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(SimpleListener listener) {
        // Null is ignored, and a listener already present (by equals) is not added twice, so it is
        // never called twice per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SimpleListener listener) {
        listeners.remove(listener);
    }

    void onConnected() {
        for (SimpleListener l : listeners) {
            l.onConnected();
        }
    }

    void onConnectFailed(Throwable e) {
        for (SimpleListener l : listeners) {
            l.onConnectFailed(e);
        }
    }

    void onDisconnect() {
        for (SimpleListener l : listeners) {
            l.onDisconnect();
        }
    }

    void onMessage(String message) {
        for (SimpleListener l : listeners) {
            // Listeners get only the raw text; the data argument is always null.
            l.onMessage(message, null);
        }
    }

    void onSendDataError(ErrorResponse error) {
        for (SimpleListener l : listeners) {
            l.onSendDataError(error);
        }
    }
}
