/*
 * Callback that builds a DefaultBugletDialog with no activity and null title, labels and listener.
 * It attaches the same current-dialog reset on dismiss as the other BugletManager callbacks, then
 * shows the dialog through BugletManager.showBugletDialog.
 */
package com.eldedex.tcbasecommon.managers;

import android.content.DialogInterface;

import com.eldedex.tcbasecommon.simple.SimpleCallbackNoParam;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.eldedex.tcbasecommon.views.DefaultBugletDialog;

class BugletManager$4 implements SimpleCallbackNoParam {
    @Override
    public void call() {
        DefaultBugletDialog defaultBugletDialog = new DefaultBugletDialog(null);
        defaultBugletDialog.setTitleText(null);
        defaultBugletDialog.setCancelText(null);
        defaultBugletDialog.setConfirmText(null);
        defaultBugletDialog.callBackListener = null;
        defaultBugletDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing currentDialog after dismissing lets the next showBugletDialog call take
                // its direct show path.
                ViewUtil.safeDismiss(BugletManager.currentDialog);
                BugletManager.currentDialog = null;
            }
        });
        BugletManager.showBugletDialog(null, defaultBugletDialog);
    }
}
