package com.qualcomm.qti.snpe;

/**
 * A tensor of floats, read and written by element index (row-major) or in runs.
 */
public abstract class FloatTensor extends Tensor {

    public FloatTensor(int... shape) {
        super(shape);
    }

    public abstract float read(int... index);

    public abstract int read(float[] dst, int offset, int size, int... index);

    public abstract void write(float value, int... index);

    public abstract void write(float[] src, int offset, int size, int... index);
}
