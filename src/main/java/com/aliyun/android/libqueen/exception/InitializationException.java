package com.aliyun.android.libqueen.exception;

/**
 * Thrown when a QueenEngine cannot be created: the native library did not load or the native
 * engine failed to initialize.
 */
public class InitializationException extends Exception {

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
