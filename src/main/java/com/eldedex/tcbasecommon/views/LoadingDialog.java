/*
 * A centred loading dialog whose spinner runs while it is shown. show() animates the content in
 * and starts the spinner, and both dismissal and detaching from the window stop it. Back presses
 * and taps outside close the dialog.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.utils.AnimUtil;
import com.eldedex.tcbasecommon.utils.ViewUtil;

public class LoadingDialog extends AppCompatDialog {

    public TCLoading loadingView;
    public View rootView;

    public LoadingDialog(Context context) {
        super(context, R.style.TCDialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        rootView = findViewById(R.id.buglet_layout_root);
        loadingView = findViewById(R.id.loading_view);
    }

    public void setLoading(boolean loading) {

        // Nothing to do when the layout has no loading view.
        if (loadingView == null) return;

        // Errors from starting or stopping the spinner are ignored.
        try {
            if (loading) loadingView.startAnimation();
            else loadingView.stopAnimation();
        } catch (Exception e) {}

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The spinner is stopped here and again on detach, so it stops on dismissal and also when
        // the window goes away.
        setLoading(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, which cancels a cancelable dialog, the dialog is also
        // closed through ViewUtil.
        ViewUtil.dismissDialog(LoadingDialog.this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setLoading(false);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // The padding is removed so the content is not inset inside the window.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        AnimUtil.animateIn(rootView);
        setLoading(true);
    }
}
