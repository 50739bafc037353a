/*
 * Keeps a view's content centred in its parent by padding the side nearer the parent's edge by the
 * difference between the two gaps.
 */
package com.youku.ui.activity;

import android.view.View;

class CustomViewLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view.getParent() != null) {
            int parentWidth = ((View) view.getParent()).getWidth();
            // This is the right gap minus the left gap: parent 1080, left 100, right 900 gives 80,
            // so left padding 80 places the content between 180 and 900, centred on 540.
            int widthOffset = parentWidth - right - left;

            if (widthOffset > 0) {
                // setPadding asks for another layout, so padding is only set when it changes,
                // which stops the listener from calling itself again.
                if (widthOffset != view.getPaddingLeft()) {
                    view.setPadding(widthOffset, 0, 0, 0);
                }
            } else {
                widthOffset = -widthOffset;
                if (widthOffset != view.getPaddingRight()) {
                    view.setPadding(0, 0, widthOffset, 0);
                }
            }
        }
    }
}
