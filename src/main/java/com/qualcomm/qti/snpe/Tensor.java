package com.qualcomm.qti.snpe;

import com.qualcomm.qti.snpe.internal.TensorUtil;

/**
 * Class to represent the native <b>Tensor</b> object using the Java API.
 *
 */
public abstract class Tensor {

    private final int[] mShape;

    /**
     * Constructs a Tensor using the given shape specified by input parameter values.
     */
    public Tensor(int... shape) {
        // Copies the shape, so later changes to the caller's array do not change this tensor. An
        // explicit null argument throws NullPointerException.
        mShape = new int[shape.length];
        System.arraycopy(shape, 0, mShape, 0, shape.length);
    }

    /**
     * Gets the shape of the tensor.
     *
     * @return shape of tensor
     */
    public int[] getShape() {
        // Returns the stored array itself, not a copy, so callers must not modify it.
        return mShape;
    }

    /**
     * Gets the size of the tensor.
     *
     * @return the size of the tensor
     */
    public int getSize() {
        // Recomputed from the shape on every call rather than stored.
        return TensorUtil.sizeOf(mShape);
    }

    /**
     * Releases the DL container and other resources associated with this Tensor.
     * Release is not needed on Tensor object read from the code below:
     * <pre>
     * {@code
     *      SnpeNetwork network = builder.createNetwork();
     *      Map<String, Tensor> inputs = network.getInputs();
     *      Tensor inputTensor = inputs.get(someInputName);
     * }
     * </pre>
     * However, if user wants to manage the Tensor independent of the network,
     * instead of creating the tensor like above, release is required.
     * <pre>
     * {@code
     *      T inputTensor = network.createTensor(shape, array);
     *      // Use tensor
     *      inputTensor.release(); // Must be released by user
     * }
     * </pre>
     */
    public abstract void release();
}
