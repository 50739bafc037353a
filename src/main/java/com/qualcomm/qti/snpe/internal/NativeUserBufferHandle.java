package com.qualcomm.qti.snpe.internal;

/**
 * A user-buffer tensor backed by a native handle that can be handed to native execute.
 */
interface NativeUserBufferHandle {

    long getNativeHandle();
}
