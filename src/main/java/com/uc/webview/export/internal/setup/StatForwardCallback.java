/*
 * A stat listener that takes the stat from the SetupTask passed in and gives it to the owner's
 * statCallback. The callback is read when each event arrives, and the stat is dropped while it is
 * null.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class StatForwardCallback implements ValueCallback {
    public final SetupOwner owner;

    public StatForwardCallback(SetupOwner setupOwner) {
        this.owner = setupOwner;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        SetupTask setupTask = (SetupTask) obj;
        ValueCallback valueCallback = this.owner.statCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(setupTask.getStat());
        }
    }
}
