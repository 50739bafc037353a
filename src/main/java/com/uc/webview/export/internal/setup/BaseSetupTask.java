/*
 * Runs a setup that hands loading to a subclass's load task and waits on a shared WaitLock. run()
 * builds VerifyOptions from this task's options and may post event 7 on the lock at once. It then
 * starts the load task from createLoadTask(), relaying its stat, exception and stop events back to
 * this task. A SetupSuccessCallback, given the same lock, handles success.
 */
package com.uc.webview.export.internal.setup;

public abstract class BaseSetupTask extends SetupTask {
    public LoadInfo task;

    public abstract LoadInfo createLoadTask();

    @Override
    public void run() {
        WaitLock waitLock = new WaitLock();
        synchronized (waitLock) {
            VerifyOptions verifyOptions = new VerifyOptions().setOptions(this.mOptions);
            verifyOptions.waitLock = waitLock;
            Integer num = (Integer) verifyOptions.mOptions.get("VERIFY_POLICY");
            verifyOptions.verifyPolicy = num;
            // Without both policy bits 0x10 and 0x80000000 the verify result is posted right away.
            if (num != null) {
                boolean bit4Set = (num.intValue() & 0x10) != 0;
                boolean bit31Set = (verifyOptions.verifyPolicy.intValue() & 0x80000000) != 0;
                if (!bit4Set || !bit31Set) {
                    verifyOptions.waitLock.post(7, null);
                }
            } else {
                verifyOptions.waitLock.post(7, null);
            }
            // The load task gets this task under key 10001, the same options and the verify
            // options. Its result is kept in this.task.
            this.task = (LoadInfo) ((LoadInfo) ((LoadInfo) ((LoadInfo) ((LoadInfo) ((LoadInfo) ((LoadInfo) createLoadTask().invoke(10001, this)).setOptions(this.mOptions).setup("verify_task", verifyOptions)).onEvent("stat", new UCSubSetupTask.StatRelay<>())).onEvent("exception", new UCAsyncTask.ExceptionRelay<>())).onEvent("stop", new UCAsyncTask.StopRelay<>())).onEvent("success", new SetupSuccessCallback(this, waitLock))).start();
        }
    }
}
