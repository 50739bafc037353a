// Stand-in for MediaPipe's logging protos (not served): the log-extension message, with no fields set.
package com.google.mediapipe.proto;

public final class MediaPipeLoggingProto {
    private MediaPipeLoggingProto() {
    }

    public static final class MediaPipeLogExtension {
        /** The wire form; a message with no fields set encodes to no bytes. */
        public byte[] toByteArray() {
            return new byte[0];
        }
    }
}
