/*
 * Runnable that, when run, passes a boolean chosen by its construction-time type to a Kotlin
 * callback; a null callback makes run do nothing.
 */
package com.melvaro.android.flutter.biz.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/* Case 0 reports false to the callback, any other case reports true. */
public final class BooleanCallbackRunnable implements Runnable {
    public final int type;
    public final Function1<? super Boolean, Unit> callback;

    public BooleanCallbackRunnable(Function1<? super Boolean, Unit> callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both fields are final, so an instance reports the same value on every run, and the
        // callback's Unit result is discarded.
        switch (this.type) {
            case 0: {
                if (callback != null) {
                    callback.invoke(false);
                }
                return;
            }
            default: {
                if (callback != null) {
                    callback.invoke(true);
                }
                return;
            }
        }
    }
}
