/*
 * Copies a native result buffer into a heap buffer and reads values from it in sequence. Every
 * read advances one shared position, so callers must read in exactly the order the native side
 * wrote. Arrays and strings carry a leading int count.
 */
package com.qualcomm.qti.snpe.internal.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class JniOutputBundle
{
    private final ByteBuffer mBuffer;

    public JniOutputBundle(ByteBuffer bundleContent)
    {
        // Reads use native byte order; put copies the source from its position to its limit, and
        // the flip below makes exactly those bytes readable from index 0.
        mBuffer = ByteBuffer.allocate(bundleContent.capacity()).order(ByteOrder.nativeOrder());
        mBuffer.put(bundleContent);
        ((Buffer) mBuffer).flip();
    }

    public float readFloat()
    {
        return mBuffer.getFloat();
    }

    public float[] readFloatArray()
    {
        float[] ret = new float[readInt()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = readFloat();
        }
        return ret;
    }

    public int readInt()
    {
        return mBuffer.getInt();
    }

    public int[] readIntArray()
    {
        int[] ret = new int[readInt()];
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = readInt();
        }
        return ret;
    }

    public String readString()
    {
        // The prefix is a byte count, and the bytes are decoded with the platform default charset.
        byte[] data = new byte[mBuffer.getInt()];
        mBuffer.get(data);
        return new String(data);
    }
}
