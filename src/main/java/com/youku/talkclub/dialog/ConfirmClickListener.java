/*
 * Click handler that ConfirmDialogRunnable puts on its positive button; it runs the stored action,
 * then dismisses the held dialog.
 */
package com.youku.talkclub.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    public final Runnable action;
    public final YKCommonDialog dialog;

    public ConfirmClickListener(Runnable action, YKCommonDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        action.run();
        dialog.dismiss();
    }
}
