/*
 * Indeterminate progress bar whose start and stop only switch its visibility: a visible
 * indeterminate bar spins by itself, and when stopped it stays invisible but keeps its layout
 * space.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator of LoadingDialog: spins while started, hidden when stopped.
 */
public class TCLoading extends ProgressBar {

    public TCLoading(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public TCLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void startAnimation() {
        setVisibility(View.VISIBLE);
    }

    public void stopAnimation() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * GONE, if set from elsewhere, also counts as not animating.
     */
    public boolean isAnimating() {
        return getVisibility() == View.VISIBLE;
    }
}
