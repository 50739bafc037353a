/*
 * Builds and shows the third privacy dialog, opened from the positive button of the dialog that
 * ShowConfirmDialogClickListener shows. Its positive button runs the listener's cancelAction,
 * which is the cancel runnable originally given to showPrivacyDialog. Its negative button and
 * cancelling both reopen the privacy dialog through RetryPrivacyRunnable.
 */
package com.youku.talkclub.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.auth.R;

class ConfirmDialogRunnable implements Runnable {
    public final ShowConfirmDialogClickListener outer;

    public ConfirmDialogRunnable(ShowConfirmDialogClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Activity _context = outer.activity;

        // RetryPrivacyRunnable reads outer's fields when it runs, so showPrivacyDialog gets back
        // the same activity and runnables it was first called with.
        Runnable action = new RetryPrivacyRunnable(this);
        Runnable cancel = outer.cancelAction;
        YKCommonDialog _dialog = new YKCommonDialog(_context, "dialog_a1");
        _dialog.setCanceledOnTouchOutside(false);
        //取消，返回用户协议的弹窗
        _dialog.titleView.setText(R.string.frp_eldedex_tips);
        _dialog.negativeButton.setText(R.string.frp_eldedex_privacy_cancel);
        _dialog.positiveButton.setText(R.string.frp_eldedex_privacy_confirm);
        _dialog.messageView.setText(R.string.frp_eldedex_privacy_disagree);

        _dialog.setOnCancelListener(new ActionOnCancelListener(action));
        _dialog.positiveButton.setOnClickListener(new ConfirmClickListener(cancel, _dialog));
        _dialog.negativeButton.setOnClickListener(new CancelClickListener(action, _dialog));
        _dialog.show();

        Window window = _dialog.getWindow();
        _context.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // 上移 70
        lp.y -= 70;
        window.setAttributes(lp);
    }
}
