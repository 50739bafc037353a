package com.youku.phone.lifecycle.app;

import com.youku.phone.lifecycle.LifecycleCallback;

/**
 * Called when the first activity of the app starts, after all were stopped.
 */
public interface OnAppForeground extends LifecycleCallback {
    void onForeground();
}
