package com.qualcomm.qti.snpe;

/**
 * Abstract class for user buffer tensors with Encoding type TF8.
 * Defines methods to get maximum and minimum possible values represented by this user buffer tensor given the values
 * of its <i>quantizedStepSize</i>, <i>stepExactly0</i>, and allowed TF8 range
 */
public abstract class TF8UserBufferTensor extends UserBufferTensor {

    /**
     * Bounds of the 8-bit quantized value. getMin and getMax map these two ends back to real
     * values.
     */
    public static final int TF8_MIN_VAL = 0;
    public static final int TF8_MAX_VAL = 255;

    public TF8UserBufferTensor(int bufferSize, int[] stride) {
        super(bufferSize, stride);
    }

    /**
     * Returns {@link Encoding#TF8 TF8} encoding.
     *
     * @return the encoding type
     */
    @Override
    public Encoding getEncoding() {
        return Encoding.TF8;
    }

    /**
     * Maximum value representable by this user buffer tensor
     */
    public float getMax() {
        // Example: step size 0.1 and stepExactly0 128 give 0.1 * (255 - 128) = 12.7.
        return getQuantizedStepSize() * (TF8_MAX_VAL - getStepExactly0());
    }


    /**
     * Minimum value representable by this user buffer tensor
     */
    public float getMin() {
        // With the same numbers, 0.1 * (0 - 128) = -12.8. The result is at most 0 whenever step
        // size is positive and stepExactly0 is at least 0.
        return getQuantizedStepSize() * (TF8_MIN_VAL - getStepExactly0());
    }


    /**
     * Returns the value for <i>quantizedStepSize</i> of {@link Encoding#TF8 TF8} encoding
     * @return the step size
     */
    public abstract float getQuantizedStepSize();

    /**
     * Returns the value for <i>stepExactly0</i> of {@link Encoding#TF8 TF8} encoding
     * @return the position of the step which represents 0.0f.
     */
    public abstract int getStepExactly0();


}
