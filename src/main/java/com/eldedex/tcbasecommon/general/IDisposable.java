/*
 * Single-method contract for objects that release their references and listeners.
 */
package com.eldedex.tcbasecommon.general;

public interface IDisposable {

    void dispose();

}
