/*
 * Click handler that runs its action first and then dismisses the held dialog, so the action
 * executes while the dialog is still showing.
 */
package com.youku.talkclub.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    public final Runnable action;
    public final YKCommonDialog dialog;

    public CancelClickListener(Runnable action, YKCommonDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        action.run();
        dialog.dismiss();
    }
}
