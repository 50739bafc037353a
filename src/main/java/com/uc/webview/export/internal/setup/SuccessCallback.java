/*
 * Success listener for SdCoreSetupTask. It logs the finished task under that class's tag and
 * reports csc_ddsp, without stopping or changing the task.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.utility.Log;

final class SuccessCallback implements ValueCallback {
    public final SdCoreSetupTask task;

    public SuccessCallback(SdCoreSetupTask sdCoreSetupTask) {
        this.task = sdCoreSetupTask;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        SetupTask setupTask = (SetupTask) obj;
        Log.debug(SdCoreSetupTask.getTag(), "success " + setupTask);
        IWaStat.WaStat.stat("csc_ddsp");
    }
}
