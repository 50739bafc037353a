/*
 * A stop listener that stops the SetupTask passed in once UCSetupTask reports a total loaded UCM.
 * While none is loaded, the event is ignored.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class StopTaskCallback implements ValueCallback {
    public final BrowserSetupTask task;

    public StopTaskCallback(BrowserSetupTask browserSetupTask) {
        this.task = browserSetupTask;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        SetupTask setupTask = (SetupTask) obj;
        if (UCSetupTask.getTotalLoadedUCM() != null) {
            setupTask.stop();
        }
    }
}
