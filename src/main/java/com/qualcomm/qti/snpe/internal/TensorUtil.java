package com.qualcomm.qti.snpe.internal;

import com.qualcomm.qti.snpe.SnpeError;

/**
 * Utility class with tensor-related static methods.
 */
public final class TensorUtil
{
    /** Private - Utility class has no construction */
    private TensorUtil()
    {
    }

    /**
     * Asserts that the shape of a tensor matches the expected shape definition.
     *
     * @param name The name of the tensor, to be used in error messages
     * @param expected Expected shape definition, in terms of dimension sizes
     * @param actual The actual shape of the tensor that's being tested for compatibility.
     */
    public static void assertShape(String name, int[] expected, int[] actual)
    {
        // The rank is checked first, so the loop below never indexes past the end of actual.
        if (expected.length != actual.length)
        {
            throw SnpeError.getInstance().getInvalidInputError(SnpeError.Error.INVALID_TENSOR_SHAPE,
                                                       "Tensor " + name +
                                                       " has unexpected shape! Expected: " +
                                                       expected.length + ", Actual: " +
                                                       actual.length);
        }

        for (int i=0; i<expected.length; i++)
        {
            if (expected[i] != actual[i])
            {
                throw SnpeError.getInstance().getInvalidInputError(SnpeError.Error.INVALID_TENSOR_DIMENSION,
                                                           "Tensor " + name +
                                                           " has unexpected dimension (" + i +
                                                           ")! Expected: " + expected[i] +
                                                           ", Actual: " + actual[i]);
            }
        }
    }

    /**
     * Flat row-major offset. For dims {2,3,4} the strides are {12,4,1}, so indices {1,2,3} give
     * 12+8+3=23. Indices are not bounds-checked. Fewer indices than dims act as leading indices,
     * and more than dims throws ArrayIndexOutOfBoundsException.
     */
    public static int position(int[] dims, int[] indices)
    {
        // row-major strides: tmpArray[i] is the product of all dimensions after i
        int[] tmpArray = new int[dims.length];
        int position = 0;
        for (int i = dims.length - 1, j = 1; i >= 0; i--) {
            tmpArray[i] = j;
            j *= dims[i];
        }

        for (int i=0; i < indices.length; i++) {
            position += indices[i] * tmpArray[i];
        }
        return position;
    }

    /**
     * Element count, e.g. {2,3,4} gives 24. Empty dims gives 1, any zero dim gives 0, and int
     * overflow wraps silently.
     */
    public static int sizeOf(int[] dims)
    {
        int size = 1;
        for (int dim : dims)
        {
            size *= dim;
        }
        return size;
    }

}
