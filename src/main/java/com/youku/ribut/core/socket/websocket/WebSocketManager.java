package com.youku.ribut.core.socket.websocket;

import com.youku.ribut.core.socket.websocket.response.ErrorResponse;

/**
 * A socket with its setting and listeners: start() connects, sendMsg sends text; a message that cannot be
 * sent goes back to the listeners as onSendDataError.
 */
public class WebSocketManager {
    public final WebSocketSetting setting;
    public final ListenerManager listenerManager = new ListenerManager();
    public final WebSocketWrapper webSocketWrapper;

    public WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
        this.webSocketWrapper = new WebSocketWrapper(setting, listenerManager);
    }

    public void start() {
        webSocketWrapper.connect();
    }

    public void stop() {
        webSocketWrapper.disconnect();
    }

    public void sendMsg(String text) {
        if (webSocketWrapper.connectState != 2) {
            listenerManager.onSendDataError(new ErrorResponse(ErrorResponse.ERROR_NO_CONNECT, text));
        } else if (!webSocketWrapper.send(text)) {
            listenerManager.onSendDataError(new ErrorResponse(ErrorResponse.ERROR_SEND_FAILED, text));
        }
    }
}
