package com.qualcomm.qti.snpe.internal.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stream helpers for model loading.
 */
public final class IOUtil {
    private static final int CHUNK_SIZE = 64 * 1024;

    private IOUtil() {
    }

    /**
     * Copies up to size bytes of the stream into a new native buffer. The stream is not closed.
     */
    public static NativeBufferOutputStream bufferFromStream(InputStream stream, int size)
            throws IOException {
        NativeBufferOutputStream output = NativeBufferOutputStream.allocate(size);
        byte[] chunk = new byte[CHUNK_SIZE];
        ByteBuffer direct = ByteBuffer.allocateDirect(CHUNK_SIZE);
        int remaining = size;
        while (remaining > 0) {
            int read = stream.read(chunk, 0, Math.min(CHUNK_SIZE, remaining));
            if (read < 0) {
                break;
            }
            direct.clear();
            direct.put(chunk, 0, read);
            direct.flip();
            output.write(direct);
            remaining -= read;
        }
        return output;
    }
}
