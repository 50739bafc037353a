/*
 * Carries one value with a loaded flag, error code and message; starts unloaded, code -1, empty
 * message.
 */
package com.efs.sdk.base.core.holder;

public class ResultHolder<T> {
    public int errorCode;
    public boolean loaded;
    public String message;
    public T value;

    public ResultHolder() {
        this.loaded = false;
        this.errorCode = -1;
        this.message = "";
    }
}
