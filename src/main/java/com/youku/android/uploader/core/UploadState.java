package com.youku.android.uploader.core;

/**
 * States report a numeric code and accept integer operation codes.
 */
public abstract class UploadState {

    protected static final String ERROR_OP = "error op currentState:";

    public abstract void handleOperation(int op);

    public abstract int getStateCode();

    /** Called when an uploader switches to this state. No state here does anything on entry. */
    public void enter() {
    }

}
