package com.qualcomm.qti.snpe.internal;

import com.qualcomm.qti.snpe.SnpeError;
import com.qualcomm.qti.snpe.TF8UserBufferTensor;
import com.qualcomm.qti.snpe.internal.util.JniInputBundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps a caller's direct, native-order ByteBuffer as a native TF8 user buffer. A handle of 0
 * means the native side has been released.
 */
final class NativeTF8UserBufferTensor extends TF8UserBufferTensor implements NativeUserBufferHandle
{
    private static final int JNI_ERROR = -1;

    private final ByteBuffer mByteBuffer;

    private long mNativeHandle;
    private float mQuantizedStepSize;
    private int mStepExactly0;

    /**
     * Creates the Tensor argument with a direct {@link ByteBuffer} suitable for passing data
     * to and from native code (aka UserBuffer)
     *
     * @param bitWidth number of bits in each element of the tensor
     * @param dims an array for each dimension size
     * @param stepExactly0 the quantization parameter exactly represented as 0 value.
     * @param quantizedStepSize the quantization maximum stepsize above stepExactly0
     * @param buffer - {@link ByteBuffer} holding contents of each element. IT MUST BE A **DIRECT**
     *               buffer in native byte order
     */
    public NativeTF8UserBufferTensor(int bitWidth,
                                     int[] dims,
                                     int stepExactly0,
                                     float quantizedStepSize,
                                     ByteBuffer buffer)
    {
        super(bitWidth, dims);
        // The setters only change these Java fields. The native side gets the two quantization
        // values once, through the bundle below, so later setter calls are not passed on.
        setStepExactly0(stepExactly0);
        setQuantizedStepSize(quantizedStepSize);
        mByteBuffer = buffer;

        // Native code can only address the memory of a direct buffer. A heap buffer is rejected
        // before anything is allocated natively.
        if (!buffer.isDirect())
        {
            throw SnpeError.getInstance().getIllegalError(SnpeError.Error.BYTE_BUFFER_DIRECT_ERROR);
        }

        if (buffer.order() != ByteOrder.nativeOrder())
        {
            throw SnpeError.getInstance().getIllegalError(SnpeError.Error.BYTE_BUFFER_ORDER_ERROR);
        }

        // The field order must match what nativeInit reads: bitWidth, dims count, each dim,
        // stepExactly0, then quantizedStepSize. For example, dims {1,224,224,3} is written as 4
        // followed by four ints.
        JniInputBundle jniInputBundle = new JniInputBundle();
        jniInputBundle.writeInt(bitWidth);
        jniInputBundle.writeInts(dims);
        jniInputBundle.writeInt(stepExactly0);
        jniInputBundle.writeFloat(quantizedStepSize);
        ByteBuffer byteBuffer = jniInputBundle.marshall();

        long handle;

        try
        {
            // The handle is stored before the error check, so a failed init resets the field to
            // 0 below.
            handle = mNativeHandle = nativeInit(byteBuffer, byteBuffer.capacity(), buffer);
        }
        catch (IllegalStateException e)
        {
            throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
        }

        if (handle == JNI_ERROR)
        {
            mNativeHandle = 0L;
            throw SnpeError.getInstance().getIllegalError(SnpeError.Error.TENSOR_CREATION_ERROR);
        }
    }

    /**
     * Does nothing once the handle is 0. The handle is zeroed only after nativeRelease returns, so
     * if that call throws, the handle is kept.
     */
    private void doRelease()
    {
        long nativeHandle = mNativeHandle;
        if (nativeHandle != 0)
        {
            try
            {
                nativeRelease(nativeHandle);
            }
            catch (IllegalStateException e)
            {
                throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
            }

            mNativeHandle = 0L;
        }
    }

    /**
     * Returns the same buffer given to the constructor, so writes through it are what native code
     * sees.
     */
    public ByteBuffer asDirectByteBuffer()
    {
        return mByteBuffer;
    }

    @Override
    public void finalize() throws Throwable
    {
        // Frees the native side if release() was never called. Unlike release(), it does not throw
        // when the handle is already 0.
        doRelease();

        super.finalize();
    }

    @Override
    public long getNativeHandle()
    {
        return mNativeHandle;
    }

    @Override
    public float getQuantizedStepSize()
    {
        return mQuantizedStepSize;
    }

    @Override
    public int getStepExactly0()
    {
        return mStepExactly0;
    }

    @Override
    public synchronized void release()
    {
        // A second explicit release is an error, while finalize quietly skips it.
        if (mNativeHandle == 0L)
        {
            throw SnpeError.getInstance().getIllegalError(SnpeError.Error.USER_BUFFER_RELEASE_ERROR);
        }

        doRelease();
    }

    public void setQuantizedStepSize(float stepSize)
    {
        mQuantizedStepSize = stepSize;
    }

    public void setStepExactly0(int stepExactly0)
    {
        mStepExactly0 = stepExactly0;
    }

    private native long nativeInit(ByteBuffer byteBuffer, int byteBufferLength, ByteBuffer bufferToWrapAsUserBuffer);
    private native void nativeRelease(long nativeHandle);
}
