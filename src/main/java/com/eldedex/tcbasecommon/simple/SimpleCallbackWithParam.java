/*
 * A callback interface whose call() takes one generic argument and returns nothing.
 */
package com.eldedex.tcbasecommon.simple;

public interface SimpleCallbackWithParam<A> {
    void call(A param);
}
