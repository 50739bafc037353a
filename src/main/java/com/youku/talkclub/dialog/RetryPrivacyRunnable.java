/*
 * Reopens the privacy dialog with the activity and runnables of the ShowConfirmDialogClickListener
 * reached through parent, so the retry and cancel actions carry over unchanged.
 */
package com.youku.talkclub.dialog;

class RetryPrivacyRunnable implements Runnable {
    public final ConfirmDialogRunnable parent;

    public RetryPrivacyRunnable(ConfirmDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ShowConfirmDialogClickListener parent = this.parent.outer;
        DialogUtils.showPrivacyDialog(parent.activity, parent.action, parent.cancelAction);
    }
}
