package com.youku.arch.solid.lifecycle;

/**
 * Called once when a so group a caller waits for is on disk or loaded, or has failed.
 */
public interface OnSoGroupStatusChangeListener {
    void onResponse(SolidResponse response);
}
