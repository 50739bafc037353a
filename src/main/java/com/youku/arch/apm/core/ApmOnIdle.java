package com.youku.arch.apm.core;

/**
 * Called when the app is idle.
 */
public interface ApmOnIdle {

    void idle();
}
