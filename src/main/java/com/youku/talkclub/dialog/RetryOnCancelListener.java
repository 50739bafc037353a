/*
 * Cancel callback for the dialog that ShowConfirmDialogClickListener shows; cancelling runs the
 * stored action, which there reopens the privacy dialog.
 */
package com.youku.talkclub.dialog;

import android.content.DialogInterface;

class RetryOnCancelListener implements DialogInterface.OnCancelListener {
    public final Runnable action;

    public RetryOnCancelListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        action.run();
    }
}
