/*
 * A callback interface whose call() takes three generic arguments and returns nothing.
 */
package com.eldedex.tcbasecommon.simple;

public interface SimpleCallbackWithTripleParam<T, S, P> {
    void call(T t, S s, P p);
}
