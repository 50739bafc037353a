package com.eldedex.tcbasecommon.managers;

import android.app.Activity;
import android.content.DialogInterface;

import com.eldedex.tcbasecommon.simple.SimpleCallbackNoParam;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.eldedex.tcbasecommon.views.DefaultBugletDialog;

/**
 * Captured arguments for building and showing one buglet dialog; the manager argument is not kept.
 */
class BugletManager$3 implements SimpleCallbackNoParam {
    public final Activity val$activity;
    public final String val$info;
    public final int val$time;
    public final String val$negativeText;
    public final String val$positiveText;
    public final DefaultBugletDialog.OnCallBackListener val$callbackListener;
    public final boolean val$cancelable;

    public BugletManager$3(BugletManager manager, Activity activity, String info, int time, String negativeText,
            String positiveText, DefaultBugletDialog.OnCallBackListener callbackListener, boolean cancelable) {
        this.val$activity = activity;
        this.val$info = info;
        this.val$time = time;
        this.val$negativeText = negativeText;
        this.val$positiveText = positiveText;
        this.val$callbackListener = callbackListener;
        this.val$cancelable = cancelable;
    }

    @Override
    public void call() {
        DefaultBugletDialog defaultBugletDialog = new DefaultBugletDialog(this.val$activity);
        defaultBugletDialog.setTitleText(this.val$info);
        defaultBugletDialog.duration = this.val$time;
        defaultBugletDialog.setCancelText(this.val$negativeText);
        defaultBugletDialog.setConfirmText(this.val$positiveText);
        defaultBugletDialog.callBackListener = this.val$callbackListener;
        // The cancelable flag drives countdown visibility: true hides the countdown, false keeps
        // it.
        defaultBugletDialog.setCountdownHidden(this.val$cancelable);
        // Dismissing clears currentDialog, so later dialogs show directly instead of replacing
        // this one.
        defaultBugletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ViewUtil.safeDismiss(BugletManager.currentDialog);
                BugletManager.currentDialog = null;
            }
        });
        // If another dialog is showing, showBugletDialog posts through this activity, so it must
        // be non-null there.
        BugletManager.showBugletDialog(this.val$activity, defaultBugletDialog);
    }
}
