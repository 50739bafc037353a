/*
 * Exception listener for SdCoreSetupTask. It logs the failing task, reports csc_ddep and deletes
 * the decompressed SD-core files through the application context of the task it holds.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.utility.FileHelper;
import com.uc.webview.export.internal.utility.Log;

final class ExceptionCallback implements ValueCallback {
    public final SdCoreSetupTask task;

    public ExceptionCallback(SdCoreSetupTask sdCoreSetupTask) {
        this.task = sdCoreSetupTask;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        SetupTask setupTask = (SetupTask) obj;
        Log.debug(SdCoreSetupTask.getTag(), "exception " + setupTask);
        IWaStat.WaStat.stat("csc_ddep");
        // Any throwable from clearing the files is swallowed, so cleanup trouble does not leave
        // this callback.
        try {
            FileHelper.clearSdCoreDecFiles(this.task.getContext().getApplicationContext());
        } catch (Throwable th) {
        }
    }
}
