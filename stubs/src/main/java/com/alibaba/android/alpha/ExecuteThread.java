// Stand-in for the Alpha boot-task SDK (not served): the thread a Task asks to run on.
package com.alibaba.android.alpha;

public enum ExecuteThread {
    /** The Android main Looper. */
    UI,
    /** AlphaConfig.f, or a default worker pool when none is set. */
    WORK,
    /** A small separate pool of AlphaConfig.c threads. */
    SIMPLE_WORK
}
