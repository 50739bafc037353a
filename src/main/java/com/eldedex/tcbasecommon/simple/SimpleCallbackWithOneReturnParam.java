/*
 * A callback interface whose call() takes no arguments and returns a value of type A.
 */
package com.eldedex.tcbasecommon.simple;

public interface SimpleCallbackWithOneReturnParam<A> {
    A call();
}
