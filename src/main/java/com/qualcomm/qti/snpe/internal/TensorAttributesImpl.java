package com.qualcomm.qti.snpe.internal;

import com.qualcomm.qti.snpe.TensorAttributes;
import com.qualcomm.qti.snpe.UserBufferTensor;
import com.qualcomm.qti.snpe.internal.util.JniOutputBundle;

/**
 * Implementation of the {@link TensorAttributes} interface that enable user get information about
 * a tensor.
 *
 */
public class TensorAttributesImpl implements TensorAttributes
{
    private final int[] mAlignments;
    private final int[] mDimensions;
    private final int mElementSize;
    private final UserBufferTensor.Encoding mEncoding;

    /**
     * Reads in a fixed order: dims array, alignments array, element size, then encoding ordinal.
     * This must match the native writer and leave the bundle at the start of the next entry.
     */
    public TensorAttributesImpl(JniOutputBundle bundle)
    {
        mDimensions = bundle.readIntArray();
        mAlignments = bundle.readIntArray();
        mElementSize = bundle.readInt();
        mEncoding = getEncoding(bundle.readInt());
    }

    /** {@inheritDoc} */
    @Override
    public int[] getAlignments()
    {
        // Returns the internal array, so changes made by a caller show up here.
        return mAlignments;
    }

    /** {@inheritDoc} */
    @Override
    public int[] getDims()
    {
        return mDimensions;
    }

    /** {@inheritDoc} */
    @Override
    public int getElementSize()
    {
        return mElementSize;
    }

    /** {@inheritDoc} */
    @Override
    public UserBufferTensor.Encoding getEncoding()
    {
        return mEncoding;
    }

    /**
     * Returns the {@link UserBufferTensor.Encoding} for the specified ordinal integer.
     *
     * @param ordinal the integer ordinal.
     *
     * @return the translated encoding.
     */
    private UserBufferTensor.Encoding getEncoding(int ordinal)
    {
        // Matches on the encoding's own ordinal field. An unknown value becomes UNKNOWN rather
        // than throwing.
        for (UserBufferTensor.Encoding e : UserBufferTensor.Encoding.values())
        {
            if (ordinal == e.ordinal)
            {
                return e;
            }
        }
        return UserBufferTensor.Encoding.UNKNOWN;
    }
}
