/*
 * Runs after the loader succeeds. It reports load on the owning BaseSetupTask, then starts an
 * SdkShellLoadTask with that task's options and with the UCM, class loader and shell class loader
 * from the LoadInfo. Stat, exception and stop events are relayed back to the setup task, and
 * success moves on to a PrecreateTask.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class LoadSuccessCallback implements ValueCallback {
    public final SetupSuccessCallback owner;
    public final LoadInfo loadInfo;

    public LoadSuccessCallback(SetupSuccessCallback setupSuccessCallback, LoadInfo loadInfo) {
        this.owner = setupSuccessCallback;
        this.loadInfo = loadInfo;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The load event fires before the shell load starts, so listeners see it even if the shell
        // step later fails.
        this.owner.setupTask.callback("load");
        ((SdkShellLoadTask) ((SdkShellLoadTask) ((SdkShellLoadTask) ((SdkShellLoadTask) ((SdkShellLoadTask) ((SdkShellLoadTask) new SdkShellLoadTask().invoke(10001, this.owner.setupTask)).setOptions(this.owner.setupTask.mOptions).setUCM(this.loadInfo.mUCM).setClassLoader(this.loadInfo.mCL).setSdkShellClassLoader(this.loadInfo.mShellCL)).onEvent("stat", this.owner.setupTask.new StatRelay<>())).onEvent("exception", this.owner.setupTask.new ExceptionRelay<>())).onEvent("stop", this.owner.setupTask.new StopRelay<>())).onEvent("success", new PrecreateTask(this))).start();
    }
}
