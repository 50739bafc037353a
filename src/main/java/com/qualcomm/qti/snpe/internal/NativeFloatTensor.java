/*
 * Keeps a float tensor's values in a direct, native-order byte buffer and pairs it with a separate
 * native handle built from the tensor's shape. The constructor sends the shape to nativeInit, then
 * allocates the buffer and a float view over it. Every read and write clears that view and moves
 * to the offset TensorUtil.position computes from the shape and index. release and finalize both
 * free the native handle through doRelease.
 */
package com.qualcomm.qti.snpe.internal;

import com.qualcomm.qti.snpe.FloatTensor;
import com.qualcomm.qti.snpe.SnpeError;
import com.qualcomm.qti.snpe.internal.util.JniInputBundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

final class NativeFloatTensor extends FloatTensor {
  /**
   * Float.SIZE is 32 bits, and shifting right by 3 divides by 8, so this is 4 bytes per float.
   */
  private static final int FLOAT_SIZE_BYTES = Float.SIZE >> 3;
  /**
   * nativeInit returns this value instead of a handle when it fails.
   */
  private static final int JNI_ERROR = -1;

  private final ByteBuffer mByteBuffer;
  private final FloatBuffer mFloatBufferView;
  // This is only exposed so that we can pass this object to native code.
  // Otherwise it is only useful for internal use from within the library.
  private long mNativeHandle = 0;

  public NativeFloatTensor(int[] shape) {
    super(shape);

    JniInputBundle inputBundle = new JniInputBundle();
    writeShape(inputBundle, shape);
    ByteBuffer inputBundleBuffer = inputBundle.marshall();

    try {
      mNativeHandle = nativeInit(inputBundleBuffer, inputBundleBuffer.capacity());
    } catch (IllegalStateException e) {
      throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
    }

    // The handle is set back to 0 before throwing, so a later finalize does not pass the error
    // value to nativeRelease.
    if (mNativeHandle == JNI_ERROR) {
      mNativeHandle = 0L;
      throw SnpeError.getInstance()
          .getIllegalError(SnpeError.Error.TENSOR_CREATION_ERROR);
    }

    // Size in bytes is the element count times 4; for example, 6 elements need a 24-byte buffer.
    int capacity = TensorUtil.sizeOf(shape) * FLOAT_SIZE_BYTES;
    mByteBuffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());

    // The float view shares storage with mByteBuffer, so floats written through it are in the
    // bytes that asByteBuffer hands out.
    mFloatBufferView = mByteBuffer.asFloatBuffer();
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();

    doRelease();
  }


  public ByteBuffer asByteBuffer() {
    return mByteBuffer;
  }

  public long getNativeHandle() {
    return mNativeHandle;
  }

  @Override
  public float read(int... index) {
    // clear resets position to 0 and limit to capacity, so an earlier seek or partial transfer
    // cannot affect this one; an offset past capacity makes position throw.
    mFloatBufferView.clear();
    mFloatBufferView.position(TensorUtil.position(getShape(), index));

    return mFloatBufferView.get();
  }

  @Override
  public int read(float[] dst, int offset, int size, int... index) {
    mFloatBufferView.clear();
    mFloatBufferView.position(TensorUtil.position(getShape(), index));

    // This throws BufferUnderflowException when fewer than size floats remain after the offset;
    // otherwise it always returns size.
    mFloatBufferView.get(dst, offset, size);

    return size;
  }

  @Override
  public synchronized void release() {
    // A second release throws, while finalize calls doRelease directly and quietly does nothing
    // once the handle is 0.
    if (mNativeHandle != 0) {
      doRelease();
    } else {
      throw SnpeError.getInstance().getIllegalError(SnpeError.Error.TENSOR_RELEASE_ERROR);
    }
  }

  @Override
  public void write(float value, int... index) {
    mFloatBufferView.clear();
    mFloatBufferView.position(TensorUtil.position(getShape(), index));

    mFloatBufferView.put(value);
  }

  @Override
  public void write(float[] src, int offset, int size, int... index) {
    mFloatBufferView.clear();
    mFloatBufferView.position(TensorUtil.position(getShape(), index));

    mFloatBufferView.put(src, offset, size);
  }

  private void doRelease() {
    if (mNativeHandle != 0) {
      try {
        nativeRelease(mNativeHandle);
      } catch (Exception e) {
        throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
      }

      // The handle is cleared only after nativeRelease returns normally; if the native call
      // throws, the handle keeps its value.
      mNativeHandle = 0;
    }
  }

  private static void writeShape(JniInputBundle inputBundle, int[] shape) {
    // The layout is the rank, then each dimension; shape {2,3} writes 2, 2, 3.
    inputBundle.writeInt(shape.length);

    for (int dimension : shape) {
      inputBundle.writeInt(dimension);
    }
  }

  private native void nativeRelease(long nativeHandle);

  private native long nativeInit(ByteBuffer inputBundle, int inputBundleSize);
}
