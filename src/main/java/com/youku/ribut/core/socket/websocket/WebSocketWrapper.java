/*
 * Owns one OkHttp WebSocket connection and reports its life to the shared ListenerManager. connect
 * builds a fresh client and request, and OkHttp's callbacks on its own threads move connectState
 * to 2 on open and back to 0 on close or failure. send and disconnect copy the webSocket field
 * into a local first, because a callback may set it to null at any moment.
 */
package com.youku.ribut.core.socket.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One OkHttp WebSocket. connectState: 0 = not connected, 1 = connecting, 2 = connected.
 */
public class WebSocketWrapper {
    public volatile int connectState = 0;
    public WebSocket webSocket;
    private final WebSocketSetting setting;
    private final ListenerManager listenerManager;

    public WebSocketWrapper(WebSocketSetting setting, ListenerManager listenerManager) {
        this.setting = setting;
        this.listenerManager = listenerManager;
    }

    public synchronized void connect() {
        // A call made while connecting or connected does nothing.
        if (connectState != 0) {
            return;
        }
        connectState = 1;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(setting.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(setting.connectUrl).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                // The state is set before listeners run, so a listener that sends from onConnected
                // passes the state check.
                connectState = 2;
                listenerManager.onConnected();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                listenerManager.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answering the peer's close with normal code 1000 completes the closing
                // handshake, which then leads to onClosed.
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                disconnected();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                // A failure before open counts as a failed connect; after open it counts as a
                // disconnect.
                boolean wasConnected = connectState == 2;
                connectState = 0;
                webSocket = null;
                if (wasConnected) {
                    listenerManager.onDisconnect();
                } else {
                    listenerManager.onConnectFailed(t);
                }
            }
        });
        // Tasks already submitted, including this handshake, still run after shutdown; the
        // executor's threads can then end, and each connect uses a new client.
        client.dispatcher().executorService().shutdown();
    }

    /**
     * Listeners hear onDisconnect only if the socket had been open, while the state always returns
     * to 0 so that connect can run again.
     */
    private void disconnected() {
        if (connectState == 2) {
            connectState = 0;
            webSocket = null;
            listenerManager.onDisconnect();
        }
        connectState = 0;
    }

    public boolean send(String text) {
        WebSocket socket = webSocket;
        // This is false when not connected, or when OkHttp's send refuses the text.
        return connectState == 2 && socket != null && socket.send(text);
    }

    public void disconnect() {
        WebSocket socket = webSocket;
        if (socket != null) {
            // This only starts the close handshake; the state changes later in onClosed or
            // onFailure.
            socket.close(1000, "bye");
        }
    }
}
