/*
 * Switch listener registered by SdCoreSetupTask. It only logs a fixed line under that tag and
 * ignores the value and the task it holds.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;

final class SwitchCallback implements ValueCallback {
    public final SdCoreSetupTask task;

    public SwitchCallback(SdCoreSetupTask sdCoreSetupTask) {
        this.task = sdCoreSetupTask;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Log.debug(SdCoreSetupTask.getTag(), "switch callback do nothing.");
    }
}
