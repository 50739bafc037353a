/*
 * Extends LifecycleCallback with no methods, acting only as a tag.
 */
package com.youku.phone.lifecycle.app;

import com.youku.phone.lifecycle.LifecycleCallback;

public interface OnHomePause extends LifecycleCallback {
}
