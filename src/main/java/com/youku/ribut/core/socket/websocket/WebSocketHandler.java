package com.youku.ribut.core.socket.websocket;

/**
 * Holds the default socket; init makes it from a setting (once: later calls return the same socket).
 */
public class WebSocketHandler {
    public static WebSocketManager defaultWebSocket;

    public static synchronized WebSocketManager init(WebSocketSetting setting) {
        if (defaultWebSocket == null) {
            defaultWebSocket = new WebSocketManager(setting);
        }
        return defaultWebSocket;
    }
}
