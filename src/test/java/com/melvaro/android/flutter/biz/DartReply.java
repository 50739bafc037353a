package com.melvaro.android.flutter.biz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * What a channel answered a call sent the way the Dart side sends one; for the tests of the Flutter hosts.
 */
public final class DartReply implements MethodChannel.Result {
    public volatile boolean done;
    public volatile Object value;
    public volatile String error;
    public volatile String message;
    public volatile boolean notImplemented;

    @Override
    public void success(Object result) {
        value = result;
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        error = code;
        this.message = message;
        done = true;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        done = true;
    }

    /** Sends the call and runs the main looper until it is answered, for at most 10 seconds. */
    public static DartReply call(DartExecutor dart, String channel, String method, Object args) throws InterruptedException {
        DartReply reply = new DartReply();
        dart.invokeFromDart(channel, method, args, reply);
        long end = System.currentTimeMillis() + 10000;
        while (!reply.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(channel + " " + method + " answered", reply.done);
        return reply;
    }

    /** A map of the given keys and values, as the Dart side sends arguments. */
    public static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
