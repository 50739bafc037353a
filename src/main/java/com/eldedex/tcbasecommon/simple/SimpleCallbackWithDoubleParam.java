/*
 * A callback interface whose call() takes two generic arguments and returns nothing.
 */
package com.eldedex.tcbasecommon.simple;

public interface SimpleCallbackWithDoubleParam<A, B> {
    void call(A a, B b);
}
