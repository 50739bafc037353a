// Stand-in for the tcommon Preconditions helper (not served): throws when a check fails.
package com.taobao.tcommon.core;

public final class Preconditions {
    private Preconditions() {
    }

    /** State check: throws IllegalStateException with the message when the condition is false. */
    public static void b(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** Argument check: throws IllegalArgumentException with the message when the condition is false. */
    public static void c(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
