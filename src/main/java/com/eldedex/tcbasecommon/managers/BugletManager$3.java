/*
 * Task that builds a DefaultBugletDialog for one activity from the message, duration, button
 * labels, listener and countdown flag captured by its constructor. It then shows the dialog
 * through BugletManager.showBugletDialog. BugletAnyThreadStrategy$1 creates and calls it. The
 * dismiss listener resets the shared BugletManager.currentDialog, so later show calls find nothing
 * on screen.
 */
package com.eldedex.tcbasecommon.managers;

import android.app.Activity;
import android.content.DialogInterface;

import com.eldedex.tcbasecommon.simple.SimpleCallbackNoParam;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.eldedex.tcbasecommon.views.DefaultBugletDialog;

class BugletManager$3 implements SimpleCallbackNoParam {
    public final Activity activity;
    public final String info;
    public final int time;
    public final String negativeText;
    public final String positiveText;
    public final DefaultBugletDialog.OnCallBackListener callbackListener;
    public final boolean countdownHidden;

    /**
     * The manager argument is not stored; only the dialog settings are kept for call().
     */
    public BugletManager$3(BugletManager manager, Activity activity, String info, int time, String negativeText,
            String positiveText, DefaultBugletDialog.OnCallBackListener callbackListener, boolean countdownHidden) {
        this.activity = activity;
        this.info = info;
        this.time = time;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.callbackListener = callbackListener;
        this.countdownHidden = countdownHidden;
    }

    @Override
    public void call() {
        DefaultBugletDialog defaultBugletDialog = new DefaultBugletDialog(this.activity);
        defaultBugletDialog.setTitleText(this.info);
        // time goes straight into the dialog's duration field, with no unit conversion here.
        defaultBugletDialog.duration = this.time;
        defaultBugletDialog.setCancelText(this.negativeText);
        defaultBugletDialog.setConfirmText(this.positiveText);
        defaultBugletDialog.callBackListener = this.callbackListener;
        // The countdownHidden flag: true hides the countdown, false keeps it.
        defaultBugletDialog.setCountdownHidden(this.countdownHidden);
        // Registered before showing, so a dismissal by any path resets the shared current-dialog
        // slot.
        defaultBugletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ViewUtil.safeDismiss(BugletManager.currentDialog);
                BugletManager.currentDialog = null;
            }
        });
        // Comes last: showBugletDialog may dismiss an earlier dialog, and it records this one as
        // current.
        BugletManager.showBugletDialog(this.activity, defaultBugletDialog);
    }
}
