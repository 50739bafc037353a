package com.youku.phone.boot;

/**
 * Told when a boot project has run all its tasks.
 */
public interface OnFinishListener {
    void onFinish();
}
