/*
 * Wraps a natively allocated buffer whose handle is held in an AtomicLong. allocate checks the
 * size and allocates. asBuffer, write and getNativeAddress all work on the current handle. release
 * swaps the handle to 0 so only one caller frees the memory, and finalize calls release as a
 * fallback. IllegalStateExceptions from native calls are rethrown as SNPE native errors.
 */
package com.qualcomm.qti.snpe.internal.util;

import com.qualcomm.qti.snpe.SnpeError;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class NativeBufferOutputStream
{
    private final AtomicLong mNativeHandle;

    private NativeBufferOutputStream(long bufferSize)
    {
        // A zero or negative size is rejected before any native allocation; for example,
        // allocate(0) throws with "0" in the message.
        if (bufferSize <= 0)
        {
            throw SnpeError.getInstance().getIllegalError(SnpeError.Error.BUFFER_STREAM_INVALID_ERROR,
                                                  String.valueOf(bufferSize));
        }

        mNativeHandle = new AtomicLong();
        mNativeHandle.set(nativeAllocateBuffer(bufferSize));
    }

    public static NativeBufferOutputStream allocate(long bufferSize)
    {
        return new NativeBufferOutputStream(bufferSize);
    }

    /**
     * Accesses the native memory buffer.
     *
     * @return {@link ByteBuffer} portrayal of the internal native memory buffer.
     */
    public ByteBuffer asBuffer()
    {
        try
        {
            return nativeAsBuffer(mNativeHandle.get());
        }
        catch (IllegalStateException e)
        {
            throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
        }
    }

    @Override
    public void finalize() throws Throwable
    {
        release();

        super.finalize();
    }

    public long getNativeAddress()
    {
        return mNativeHandle.get();
    }

    public void release()
    {
        // getAndSet(0) makes release idempotent: a second call, or finalize after an explicit
        // release, reads 0 and returns without freeing again.
        long buffer = mNativeHandle.getAndSet(0);
        if (buffer == 0)
        {
            return;
        }

        try
        {
            nativeRelease(buffer);
        }
        catch (IllegalStateException e)
        {
            throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
        }
    }

    public long write(ByteBuffer buffer)
    {
        if (!buffer.isDirect())
        {
            throw SnpeError.getInstance().getIllegalError(SnpeError.Error.BUFFER_SOURCE_NOT_DIRECT_ERROR);
        }

        try
        {
            // The length passed is limit(), so it counts from index 0 up to the limit, whatever
            // the buffer's current position.
            return nativeWrite(mNativeHandle.get(), buffer, buffer.limit());
        }
        catch (IllegalStateException e)
        {
            throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
        }
    }

    private native long nativeAllocateBuffer(long size);
    private native ByteBuffer nativeAsBuffer(long allocatedBuffer);
    private native void nativeRelease(long nativeBuffer);
    private native long nativeWrite(long nativeBuffer, ByteBuffer source, int sourceLength);
}
