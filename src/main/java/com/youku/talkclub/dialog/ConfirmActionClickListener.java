/*
 * Click handler that ShowConfirmDialogClickListener puts on its dialog's positive button; it runs
 * the stored action, then dismisses the stored dialog.
 */
package com.youku.talkclub.dialog;

import android.view.View;

class ConfirmActionClickListener implements View.OnClickListener {
    public final Runnable action;
    public final YKCommonDialog dialog;

    public ConfirmActionClickListener(Runnable action, YKCommonDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        action.run();
        dialog.dismiss();
    }
}
