// Stand-in for the Flutter engine's MethodChannel (engine not served): registers a handler on the
// messenger under the channel name and sends native-to-Dart calls through the messenger.
package io.flutter.plugin.common;

import io.flutter.Log;

public class MethodChannel {
    private static final String TAG = "MethodChannel";

    /** Handles calls that the Dart side makes on the channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** Answer to one method call: exactly one of the three should be called. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** A null handler unregisters the channel. Without a messenger nothing can be registered. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (messenger == null) {
            Log.w(TAG, "no messenger, handler not registered for " + name);
            return;
        }
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, Result reply) {
                MethodCall call = (MethodCall) message;
                try {
                    handler.onMethodCall(call, reply);
                } catch (RuntimeException e) {
                    // As on the engine, a handler that throws answers the caller with an error.
                    Log.e(TAG, "Failed to handle method call " + call.method + " on " + name, e);
                    reply.error("error", e.getMessage(), null);
                }
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Sends the call to the Dart side; callback (may be null) gets the Dart side's answer. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        if (messenger == null) {
            Log.w(TAG, "no messenger, call " + method + " on " + name + " dropped");
            if (callback != null) {
                callback.notImplemented();
            }
            return;
        }
        messenger.send(name, new MethodCall(method, arguments), callback);
    }
}
