/*
 * Setup listener for SdCoreSetupTask. On each setup event it logs, reports csc_ddstp and stops the
 * SetupTask passed in as the value.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.utility.Log;

final class SetupCallback implements ValueCallback {
    public final SdCoreSetupTask task;

    public SetupCallback(SdCoreSetupTask sdCoreSetupTask) {
        this.task = sdCoreSetupTask;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        SetupTask setupTask = (SetupTask) obj;
        Log.debug(SdCoreSetupTask.getTag(), "setup callback.");
        IWaStat.WaStat.stat("csc_ddstp");
        setupTask.stop();
    }
}
