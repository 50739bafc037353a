/*
 * Extends LifecycleCallback without methods, serving only as a type tag.
 */
package com.youku.phone.lifecycle.activity;

import com.youku.phone.lifecycle.LifecycleCallback;

public interface OnDestroy extends LifecycleCallback {
}
