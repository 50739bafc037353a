/*
 * Adapts a Runnable to a dialog cancel callback: cancelling the dialog runs the stored action and
 * does nothing else.
 */
package com.youku.talkclub.dialog;

import android.content.DialogInterface;

class ActionOnCancelListener implements DialogInterface.OnCancelListener {
    public final Runnable action;

    public ActionOnCancelListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        action.run();
    }
}
