// Stand-in for the Flutter engine's DartExecutor (engine not served; no Dart code runs). It is the
// in-process messenger: channel name -> handler. A test plays the Dart side with invokeFromDart, and
// every message sent towards Dart is recorded (and answered notImplemented, as there is no Dart side).
package io.flutter.embedding.engine.dart;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    /** One message sent from native code towards the Dart side. */
    public static final class SentMessage {
        public final String channel;
        public final Object message;

        SentMessage(String channel, Object message) {
            this.channel = channel;
            this.message = message;
        }

        /** The call, when the message came from MethodChannel.invokeMethod; otherwise null. */
        public MethodCall getMethodCall() {
            return message instanceof MethodCall ? (MethodCall) message : null;
        }
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final List<SentMessage> sentMessages = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, Object message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, Object message, MethodChannel.Result callback) {
        synchronized (sentMessages) {
            sentMessages.add(new SentMessage(channel, message));
        }
        Log.d(TAG, "to Dart on " + channel + ": " + message);
        if (callback != null) {
            callback.notImplemented();
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Whether a handler listens on the channel, as a Dart call there would find. */
    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** Messages sent towards Dart so far, oldest first. */
    public List<SentMessage> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /**
     * Calls method on channel as the Dart side would; reply gets the handler's answer. A channel with
     * no handler answers notImplemented. A null reply is replaced by one that only logs.
     */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.Result target = reply != null ? reply : new LoggingResult(channel, method);
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            Log.w(TAG, "no handler on " + channel + " for " + method);
            target.notImplemented();
            return;
        }
        handler.onMessage(new MethodCall(method, arguments), target);
    }

    private static final class LoggingResult implements MethodChannel.Result {
        private final String channel;
        private final String method;

        LoggingResult(String channel, String method) {
            this.channel = channel;
            this.method = method;
        }

        @Override
        public void success(Object result) {
            Log.d(TAG, channel + " " + method + " success: " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            Log.d(TAG, channel + " " + method + " error: " + errorCode + " " + errorMessage);
        }

        @Override
        public void notImplemented() {
            Log.d(TAG, channel + " " + method + " notImplemented");
        }
    }
}
