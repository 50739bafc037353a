/*
 * Click handler that ShowConfirmDialogClickListener puts on its negative button: it runs the
 * stored action, which reopens the privacy dialog, then dismisses the held dialog.
 */
package com.youku.talkclub.dialog;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    public final Runnable action;
    public final YKCommonDialog dialog;

    public RetryClickListener(Runnable action, YKCommonDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        action.run();
        dialog.dismiss();
    }
}
