/*
 * An exception listener for the precreate step. It only writes a fixed debug line under the
 * ThinSetupTask tag and does not look at the value it receives.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;

final class PrecreateExceptionCallback implements ValueCallback {
    public final PrecreateTask owner;

    public PrecreateExceptionCallback(PrecreateTask precreateTask) {
        this.owner = precreateTask;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Log.debug("ThinSetupTask", "PrecreateWebViewTask EVENT_EXCEPTION");
    }
}
