/*
 * Wraps a pair of native pointers for library-internal use. It counts as valid only when both are
 * nonzero, and clearing or finalizing zeroes the handle, after which checkValid throws.
 */
package com.aliyun.android.libqueen.node;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class BaseHandle {
    public long nativeHandle = 0;
    public long nativeContext = 0;

    public void checkValid() {
        if (!isValid()) {
            throw new IllegalStateException("queen handler error");
        }
    }

    public boolean isValid() {
        return (nativeHandle != 0 && nativeContext != 0);
    }

    public void clearHandle() {
        nativeHandle = 0;
    }

    @Override
    public void finalize() {
        clearHandle();
    }
}
