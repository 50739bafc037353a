/*
 * Builds a map from tensor name to attributes out of a native output bundle, which holds a count
 * and then, for each tensor, a name followed by the fields TensorAttributesImpl reads.
 * getTensorShapes reduces the map to each name's dimension array.
 */
package com.qualcomm.qti.snpe.internal;

import com.qualcomm.qti.snpe.TensorAttributes;
import com.qualcomm.qti.snpe.internal.util.JniOutputBundle;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
final class TensorAttributesMap extends HashMap<String, TensorAttributes>
{
    public TensorAttributesMap(JniOutputBundle bundle)
    {
        int numBuffers = bundle.readInt();
        for (int i = 0; i < numBuffers; i++)
        {
            // Java evaluates arguments left to right, so the name is read before the constructor
            // consumes that tensor's fields; a repeated name replaces the earlier entry.
            put(bundle.readString(), new TensorAttributesImpl(bundle));
        }
    }

    public Map<String, int[]> getTensorShapes()
    {
        Map<String, int[]> outputs = new HashMap<>();
        for (String outputName : keySet())
        {
            outputs.put(outputName, get(outputName).getDims());
        }

        return outputs;
    }
}
