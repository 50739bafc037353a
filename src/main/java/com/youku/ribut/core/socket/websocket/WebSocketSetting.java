package com.youku.ribut.core.socket.websocket;

/**
 * Where the socket connects to (the url the ribut QR code carries).
 */
public class WebSocketSetting {
    public String connectUrl;
    public int connectTimeoutSeconds = 10;
}
