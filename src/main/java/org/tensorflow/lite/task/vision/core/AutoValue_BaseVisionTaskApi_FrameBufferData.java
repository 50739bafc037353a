/*
 * Fixed-value implementation of BaseVisionTaskApi.FrameBufferData whose byte-array accessor
 * returns null and whose two handle accessors return 0. Its equals, hashCode and toString work
 * from those constants instead of fields. As a result, every instance equals every other, and also
 * equals any FrameBufferData that reports zero handles and a null byte array.
 */
package org.tensorflow.lite.task.vision.core;

import androidx.camera.core.f_2;

import java.util.Arrays;

final class AutoValue_BaseVisionTaskApi_FrameBufferData extends BaseVisionTaskApi.FrameBufferData {

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BaseVisionTaskApi.FrameBufferData) {
            BaseVisionTaskApi.FrameBufferData data = (BaseVisionTaskApi.FrameBufferData) o;
            if (0L == data.c() && 0L == data.b()) {
                byte[] otherByteArray;
                // For another instance of this class the array is known to be null, so a() is not
                // called.
                if (data instanceof AutoValue_BaseVisionTaskApi_FrameBufferData) {
                    otherByteArray = null;
                } else {
                    otherByteArray = data.a();
                }
                // Arrays.equals with a null first argument returns true only when the other array
                // is also null.
                if (Arrays.equals(null, otherByteArray)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int handleHash = (int) 0L;
        // Both handles are 0 and Arrays.hashCode(null) is 0, so the expression reduces to 1000003
        // cubed under int overflow, which is the same for every instance.
        return (handleHash ^ (0xf4243 ^ handleHash) * 1000003) * 1000003 ^ Arrays.hashCode((byte[]) null);
    }

    @Override
    public String toString() {
        // Arrays.toString renders the null array as the text null.
        return f_2.concatToBuilder("FrameBufferData{frameBufferHandle=", 0L, ", byteArrayHandle=").append(0L).append(", byteArray=")
                .append(Arrays.toString((byte[]) null)).append("}").toString();
    }

    @Override
    public byte[] a() {
        return null;
    }

    @Override
    public long b() {
        return 0L;
    }

    @Override
    public long c() {
        return 0L;
    }

}
