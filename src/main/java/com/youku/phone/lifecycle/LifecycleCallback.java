package com.youku.phone.lifecycle;

/**
 * Marker of the listeners YKLifeCycle sorts into its per-event lists.
 */
public interface LifecycleCallback {
}
