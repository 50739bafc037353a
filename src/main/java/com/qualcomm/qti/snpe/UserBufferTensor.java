package com.qualcomm.qti.snpe;

/**
 * Class to represent the native user-buffer tensor object using the Java API.
 *
 * @see Tensor
 */
public abstract class UserBufferTensor {

    /**
     * Enum to represent the different encodings of user-buffer tensors.
     */
    public enum Encoding {
        /**
         * The ordinal field holds an explicit code that differs from Enum.ordinal(). For example,
         * TF8 is 10, not 3. Use the field wherever the numeric code is needed.
         */
        UNKNOWN(0), FLOAT(1), UNSIGNED8BIT(2), TF8(10);

        public final int ordinal;

        Encoding(int ordinal) {
            this.ordinal = ordinal;
        }
    }

    /**
     * Stored as given. No check on the value is made here.
     */
    private final int mSize;
    private final int[] mStrides;

    public UserBufferTensor(int size, int[] strides) {
        mSize = size;
        // Copies the strides, so later changes to the caller's array do not reach this tensor.
        // Null strides throw NullPointerException.
        mStrides = new int[strides.length];
        System.arraycopy(strides, 0, mStrides, 0, strides.length);
    }

    /**
     * Get the size of the UserBufferTensor.
     *
     * @return the size of the UserBufferTensor
     */
    public int getSize() {
        return mSize;
    }

    /**
     * Get the stride of this {@link UserBufferTensor}.
     *
     * @return the stride
     */
    public int[] getStrides() {
        // Returns the stored array itself, not a copy, so callers must not modify it.
        return mStrides;
    }


    /**
     * Get the {@link Encoding} type of this user buffer tensor.
     *
     * @return the encoding type
     */
    abstract public Encoding getEncoding();

    /**
     * Releases the DL container and other resources associated with this UserBufferTensor.
     * Release is not needed on UserBufferTensor object read from the code below:
     * <pre>
     * {@code
     *      SnpeNetwork network = builder.createNetwork();
     *      Map<String, UserBufferTensor> inputs = network.getInputs();
     *      UserBufferTensor inputTensor = inputs.get(someInputName);
     * }
     * </pre>
     * However, if user wants to manage the Tensor independent of the network,
     * rather than creating the tensor like the code above, release is required.
     * <pre>
     * {@code
     *      T inputTensor = network.createTensor(shape, array);
     *      // Use tensor
     *      inputTensor.release(); // Must be released by user
     * }
     * </pre>
     */
    abstract public void release();
}
