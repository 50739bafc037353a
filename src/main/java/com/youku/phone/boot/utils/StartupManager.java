/*
 * Holds reflective handles to MessageQueue's first-message field and Message's link field, so
 * callers can walk a queue's pending messages. Lazy picks one parseMessage strategy per process by
 * API level. Either field stays null if its lookup fails, and callers must cope with that.
 */
package com.youku.phone.boot.utils;

import android.os.Build;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

public abstract class StartupManager {

    /**
     * messagesField reads a queue's head message; nextField follows each message to the one after
     * it, ending at null.
     */
    public static Field messagesField;
    public static Field nextField;

    static {
        try {
            messagesField = MessageQueue.class.getDeclaredField("mMessages");
            messagesField.setAccessible(true);
        } catch (Exception e) {
        }

        try {
            nextField = Message.class.getDeclaredField("next");
            nextField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public static class Lazy {
        /**
         * The holder class defers creation until Lazy is first touched. Below API 28 (P) the
         * ActivityClientRecord parser is chosen, otherwise the ClientTransaction parser.
         */
        public static final StartupManager instance = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? new StartupManagerUnder9() : new StartupManager9OrAbove();
    }

    /**
     * Returns a context for a message that describes an activity launch, or null so the caller
     * moves on to the next message.
     */
    public abstract StartupContext parseMessage(Message msg);
}
