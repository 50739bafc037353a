package com.youku.ribut.core.socket.websocket.response;

/**
 * Why a message could not be sent: code 1 = not connected, 2 = the socket refused it.
 */
public class ErrorResponse {
    public static final int ERROR_NO_CONNECT = 1;
    public static final int ERROR_SEND_FAILED = 2;

    public int code;
    public String requestText;

    public ErrorResponse(int code, String requestText) {
        this.code = code;
        this.requestText = requestText;
    }

    @Override
    public String toString() {
        return "ErrorResponse{code=" + code + ", requestText=" + requestText + "}";
    }
}
