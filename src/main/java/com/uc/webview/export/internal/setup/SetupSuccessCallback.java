/*
 * Success step of BaseSetupTask, fed the LoadInfo from the load task. It fires setup and starts
 * the process-wide shared init task with the loaded UCM, class loader and the current thread's
 * priority. It then starts a LoaderTask with the same data, whose success goes to a
 * LoadSuccessCallback.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.extension.UCCore;

final class SetupSuccessCallback implements ValueCallback {
    public final BaseSetupTask setupTask;
    public final WaitLock waitLock;

    public SetupSuccessCallback(BaseSetupTask baseSetupTask, WaitLock waitLock) {
        this.setupTask = baseSetupTask;
        this.waitLock = waitLock;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        LoadInfo loadInfo = (LoadInfo) obj;
        this.setupTask.callback("setup");
        UCSubSetupTask sharedTask;
        // Locking on UCCore.class means callers racing here create only one SharedInitTask and all
        // use it.
        synchronized (UCCore.class) {
            if (UCCore.sharedInitTask == null) {
                UCCore.sharedInitTask = new SharedInitTask<>();
            }
            sharedTask = UCCore.sharedInitTask;
        }
        // The shared task is started again on every success event. Its own success listener does
        // nothing.
        sharedTask.setUCM(loadInfo.mUCM).setClassLoader(loadInfo.mCL).setup("setup_priority", Thread.currentThread().getPriority())
                .onEvent("success", new NoopCallback(this)).start();
        LoadSuccessCallback loadSuccessCallback = new LoadSuccessCallback(this, loadInfo);
        ((LoaderTask) ((LoaderTask) ((LoaderTask) ((LoaderTask) ((LoaderTask) ((LoaderTask) new LoaderTask().invoke(10001, this.setupTask)).setOptions(this.setupTask.mOptions).setUCM(loadInfo.mUCM).setClassLoader(loadInfo.mCL)).onEvent("stat", this.setupTask.new StatRelay<>())).onEvent("exception", this.setupTask.new ExceptionRelay<>())).onEvent("stop", this.setupTask.new StopRelay<>())).onEvent("success", loadSuccessCallback)).start();
    }
}
