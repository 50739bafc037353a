package com.youku.ui.activity;

import android.view.View;

class CustomViewLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view.getParent() != null) {
            int w = ((View) view.getParent()).getWidth();
            int span = w - right - left;

            if (span > 0) {
                if (span != view.getPaddingLeft()) {
                    view.setPadding(span, 0, 0, 0);
                }
            } else {
                span = -span;
                if (span != view.getPaddingRight()) {
                    view.setPadding(0, 0, span, 0);
                }
            }
        }
    }
}
