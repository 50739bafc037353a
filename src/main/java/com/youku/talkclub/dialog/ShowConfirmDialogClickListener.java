/*
 * Handles the privacy dialog's positive button by showing a second dialog with a height-limited
 * message and then dismissing the first. In the second dialog, the negative button and cancelling
 * both call showPrivacyDialog again with the same activity and runnables. Its positive button runs
 * ConfirmDialogRunnable, which opens a third dialog. The fields hold showPrivacyDialog's arguments
 * in this order: action is its retry and cancelAction is its action.
 */
package com.youku.talkclub.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.auth.R;

class ShowConfirmDialogClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Runnable action;
    public final Runnable cancelAction;
    public final YKCommonDialog dialog;

    public ShowConfirmDialogClickListener(Activity activity, Runnable action, Runnable cancelAction, YKCommonDialog dialog) {
        this.activity = activity;
        this.action = action;
        this.cancelAction = cancelAction;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Activity _context = this.activity;
        Runnable action = new Runnable() {
            @Override
            public void run() {
                DialogUtils.showPrivacyDialog(ShowConfirmDialogClickListener.this.activity, ShowConfirmDialogClickListener.this.action, ShowConfirmDialogClickListener.this.cancelAction);
            }
        };
        // This runnable is bound to the positive button below, whatever its local name suggests,
        // and it opens the third dialog.
        Runnable cancel = new ConfirmDialogRunnable(this);
        final YKCommonDialog _dialog = new YKCommonDialog(_context, "dialog_a1");
        _dialog.setCanceledOnTouchOutside(false);
        _dialog.titleView.setText(R.string.frp_eldedex_tips);
        _dialog.negativeButton.setText(R.string.frp_eldedex_privacy_cancel);
        _dialog.positiveButton.setText(R.string.frp_eldedex_privacy_check);
        // Caps the message at 500 pixels. The dialog_a1 type gets no ScrollingMovementMethod from
        // YKCommonDialog.
        _dialog.messageView.setMaxHeight(500);
        _dialog.messageView.setGravity(Gravity.LEFT);
        _dialog.messageView.setText(String.format(_context.getApplicationContext().getResources().getString(R.string.frp_eldedex_privacy_content), "示例应用"));

        _dialog.setOnCancelListener(new RetryOnCancelListener(action));
        _dialog.positiveButton.setOnClickListener(new ConfirmActionClickListener(cancel, _dialog));
        _dialog.negativeButton.setOnClickListener(new RetryClickListener(action, _dialog));
        _dialog.show();

        Window window = _dialog.getWindow();
        _context.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // 上移 70
        lp.y -= 70;
        window.setAttributes(lp);

        // The first dialog is dismissed only after the second is shown. dismiss() does not fire
        // its cancel listener, so showPrivacyDialog's action does not run here.
        this.dialog.dismiss();
    }
}
