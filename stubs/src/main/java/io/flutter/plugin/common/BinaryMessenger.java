// Stand-in for the Flutter engine's BinaryMessenger (engine not served): channels carry Java objects
// in-process (a MethodCall for method channels) and replies come back through a MethodChannel.Result.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Receives the messages that the Dart side sends on one channel. */
    interface BinaryMessageHandler {
        void onMessage(Object message, MethodChannel.Result reply);
    }

    /** Sends a message to the Dart side, without waiting for a reply. */
    void send(String channel, Object message);

    /** Sends a message to the Dart side; callback (may be null) gets the reply. */
    void send(String channel, Object message, MethodChannel.Result callback);

    /** Registers the handler for a channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
