/*
 * Declares a single callback that receives a class name string.
 */
package com.youku.phone.lifecycle;

public interface FirstActivityCallBack {

    /**
     * Receives the class name as a plain string; the interface constrains nothing else.
     */
    void beforeOnCreate(String className);

}
