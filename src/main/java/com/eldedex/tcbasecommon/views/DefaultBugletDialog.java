/*
 * A full-screen dialog form of the banner, with a title, confirm and cancel buttons, and an
 * optional timed dismissal. Callers set its public fields or call its setters after construction;
 * the constructor has already wired the views, so the text setters update them directly. A tap
 * dismisses the dialog, then calls the listener and reports a click when reportInfo and spmABC are
 * set. A back press runs the cancel path, and an upward swipe slides the content out and calls
 * onContentClick(). show() stretches the window over the whole screen, animates the content in
 * and, with countdownEnabled, schedules an automatic fade-out.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.utils.AnimUtil;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.utils.StatusBarUtil;
import com.eldedex.tcbasecommon.utils.ViewUtil;
import com.youku.analytics.AnalyticsAgent;

import java.util.HashMap;

public class DefaultBugletDialog extends AppCompatDialog {

    public TextView titleView, cancelView, confirmView;
    /**
     * Default labels: the constructor writes them into the buttons, and the setters replace them
     * later.
     */
    public String cancelText = "\u53d6\u6d88", confirmText = "\u786e\u8ba4";

    public View rootView;
    public String titleText;

    public DefaultBugletDialog(Context context) {
        super(context, R.style.TCDialog);
        setContentView(R.layout.dialog_default_buglet);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        rootView = findViewById(R.id.buglet_layout_root);
        findViewById(R.id.main_notice_tb);
        titleView = findViewById(R.id.title);

        if (countdownEnabled) {
            View counterView = findViewById(R.id.notice_counter);
            if (counterView != null) counterView.setVisibility(View.GONE);
        }

        cancelView = findViewById(R.id.buglet_cancel);
        confirmView = findViewById(R.id.buglet_confirm);

        // Field initializers run after the super constructor and before this point, so the buttons
        // start with the default labels.
        cancelView.setText(cancelText);
        confirmView.setText(confirmText);

        if (!Check.isBlankText(titleText)) titleView.setText(titleText);

        ViewUtil.setClickListener(cancelView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener runs.
                DefaultBugletDialog.this.dismiss();
                if (callBackListener != null) {
                    callBackListener.onCancel();

                    // A click is reported only with a listener, a non-empty map and a base spm.
                    // spm becomes spmABC plus .dismiss, and arg1 mirrors it, editing the map in
                    // place.
                    if (!Check.isEmptyMap(reportInfo) && !Check.isBlankText(spmABC)) {
                        reportInfo.put("spm", spmABC + ".dismiss");
                        reportInfo.put("arg1", reportInfo.get("spm"));
                        AnalyticsAgent.f("page_youtalkinapppush", "click", reportInfo);
                    }
                }
            }
        });

        ViewUtil.setClickListener(confirmView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultBugletDialog.this.dismiss();
                if (callBackListener != null) {
                    callBackListener.onConfirm();

                    if (!Check.isEmptyMap(reportInfo) && !Check.isBlankText(spmABC)) {
                        reportInfo.put("spm", spmABC + ".agree");
                        reportInfo.put("arg1", reportInfo.get("spm"));
                        AnalyticsAgent.f("page_youtalkinapppush", "click", reportInfo);
                    }
                }
            }
        });

        rootView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeUp() {
                // Slides the content up by its own height, then hides it, resets the offset, calls
                // onContentClick() and dismisses the dialog.
                AnimUtil.translateY(rootView, 0, -rootView.getHeight(), new AnimUtil.AnimEndListener() {
                    @Override
                    public void animEnd() {
                        rootView.setVisibility(View.GONE);
                        rootView.setTranslationY(0);
                        if (callBackListener != null) {
                            callBackListener.onContentClick();
                        }
                        DefaultBugletDialog.this.dismiss();
                    }
                });
            }
        });
    }

    public void setCountdownHidden(boolean countdownHidden) {
        // show() checks countdownEnabled to decide whether to schedule the automatic dismissal.
        this.countdownEnabled = !countdownHidden;

        if (countdownEnabled) {
            View counterView = findViewById(R.id.notice_counter);
            if (counterView != null) counterView.setVisibility(View.GONE);
        }
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        // The view may be null if the layout lacks it; the text is still kept in the field.
        if (cancelView != null) cancelView.setText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmView != null) confirmView.setText(confirmText);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        // A blank title leaves the shown text unchanged, though the field still stores it.
        if (!Check.isBlankText(titleText) && titleView != null) {
            titleView.setText(this.titleText);
        }
    }

    public interface OnCallBackListener {
        void onCancel();

        void onConfirm();

        void onContentClick();
    }

    /**
     * Edited in place each time a button is tapped.
     */
    public HashMap<String, String> reportInfo;
    /**
     * Base spm value; a tapped button reports it with .agree or .dismiss appended.
     */
    public String spmABC;
    public OnCallBackListener callBackListener;
    public boolean countdownEnabled;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the cancel button is clicked, so back counts as cancel:
        // the listener gets onCancel() and a dismiss click is reported.
        cancelView.performClick();
    }

    /**
     * Display time in milliseconds for the automatic dismissal.
     */
    public long duration = 4000;

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {
            StatusBarUtil.applyStatusBarColor(getWindow(), Color.TRANSPARENT, 0);
            // The padding is removed and width and height are set to MATCH_PARENT, so the content
            // covers the whole screen under a transparent status bar.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            // From API 28 the window may also extend into the display cutout along the short
            // edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            window.setAttributes(layoutParams);
        }

        rootView.setVisibility(View.VISIBLE);
        AnimUtil.animateIn(rootView);

        // The fade-out is posted at duration minus 500 ms, so with the default 4000 it starts
        // after 3500 ms. A duration under 500 gives a negative delay, which the handler treats as
        // no wait.
        if (countdownEnabled) {
            // Starts the hide animation shortly before the display time runs out.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fade-out is skipped if the dialog no longer has a window.
                    if (rootView != null && getWindow() != null) {
                        AnimUtil.animateOut(rootView, new AnimUtil.AnimEndListener() {
                            @Override
                            public void animEnd() {
                                rootView.setVisibility(View.GONE);
                                ViewUtil.dismissDialog(DefaultBugletDialog.this);
                            }
                        });
                    }
                }
            }, duration - 500);
        }
    }
}
