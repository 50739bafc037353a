/*
 * A callback that takes no arguments and returns nothing; the action goes in call().
 */
package com.eldedex.tcbasecommon.simple;

public interface SimpleCallbackNoParam {
    void call();
}
