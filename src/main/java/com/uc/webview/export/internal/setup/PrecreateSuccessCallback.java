/*
 * A success listener for the precreate step. It only logs a fixed line under the ThinSetupTask tag
 * and ignores the value passed in.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;

final class PrecreateSuccessCallback implements ValueCallback {
    public final PrecreateTask owner;

    public PrecreateSuccessCallback(PrecreateTask precreateTask) {
        this.owner = precreateTask;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Log.debug("ThinSetupTask", "PrecreateWebViewTask EVENT_SUCCESS");
    }
}
