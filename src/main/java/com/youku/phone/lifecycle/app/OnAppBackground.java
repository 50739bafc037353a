package com.youku.phone.lifecycle.app;

import com.youku.phone.lifecycle.LifecycleCallback;

/**
 * Called when the last started activity of the app stops.
 */
public interface OnAppBackground extends LifecycleCallback {
    void onBackground();
}
