/*
 * A success listener that ignores its value and does nothing. The SetupSuccessCallback owner is
 * only stored in a field.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class NoopCallback implements ValueCallback {
    public final SetupSuccessCallback owner;

    public NoopCallback(SetupSuccessCallback setupSuccessCallback) {
        this.owner = setupSuccessCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
    }
}
