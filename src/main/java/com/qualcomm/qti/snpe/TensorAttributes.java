package com.qualcomm.qti.snpe;

/**
 * What the model says about one input or output tensor.
 */
public interface TensorAttributes {

    int[] getAlignments();

    int[] getDims();

    int getElementSize();

    UserBufferTensor.Encoding getEncoding();
}
