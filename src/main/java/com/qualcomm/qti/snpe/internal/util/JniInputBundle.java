package com.qualcomm.qti.snpe.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collection;

/**
 * Helper class used to serialize a bundle of data for input to JNI native methods
 */
public final class JniInputBundle
{
    /**
     * Appended after each string's bytes and counted in its length prefix.
     */
    private static final byte[] STRING_TERMINATOR = new byte[] { 0 };

    /**
     * DataOutputStream writes every value big-endian, whatever the platform byte order.
     */
    private final ByteArrayOutputStream mBuffer;
    private final DataOutputStream mWriter;

    public JniInputBundle()
    {
        mBuffer = new ByteArrayOutputStream();
        mWriter = new DataOutputStream(mBuffer);
    }

    /**
     * Serializes the data into a direct byte buffer.
     *
     * @return the byte buffer JNI can read from
     */
    public ByteBuffer marshall()
    {
        // Copies the bytes written so far, so marshall can be called again. Calling flip through
        // Buffer sets position 0 and limit to the size, and avoids the covariant ByteBuffer.flip
        // overload on newer runtimes.
        ByteBuffer ret = ByteBuffer.allocateDirect(mBuffer.size());
        ret.put(mBuffer.toByteArray());
        ((Buffer) ret).flip();
        return ret;
    }

    public void writeBoolean(boolean val)
    {
        // Encoded as a 4-byte int, 1 or 0, not as a single byte.
        writeInt(val ? 1 : 0);
    }

    public void writeFloat(float val)
    {
        try
        {
            mWriter.writeFloat(val);
        } catch (IOException e)
        {
            // ByteArrayOutputStream does not fail on write, so this path should not occur in
            // practice. It is wrapped to keep the method free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public void writeInt(int val)
    {
        try
        {
            mWriter.writeInt(val);
        } catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void writeInts(int[] vals)
    {
        // Length prefix first. An empty array writes only the int 0.
        writeInt(vals.length);
        for (int val : vals)
        {
            writeInt(val);
        }
    }

    public void writeLong(long val)
    {
        try
        {
            mWriter.writeLong(val);
        } catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void writeString(String val)
    {
        // write length first, so native code knows how many bytes to read
        // the length includes the 0 terminator written after the string
        byte[] data = val.getBytes(Charset.forName("UTF-8"));
        // For "abc" this writes 4, then the bytes a, b, c, 0. An empty string writes 1 and a
        // single 0.
        writeInt(data.length + STRING_TERMINATOR.length);
        try
        {
            mWriter.write(data);
            mWriter.write(STRING_TERMINATOR);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void writeStrings(Collection<String> vals)
    {
        // Count prefix, then each string in the collection's iteration order.
        writeInt(vals.size());
        for (String val : vals)
        {
            writeString(val);
        }
    }
}
