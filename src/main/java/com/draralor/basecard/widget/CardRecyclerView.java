/*
 * A RecyclerView whose three constructors delegate straight to the base class. The only behavior
 * change is that stopScroll suppresses any Exception the base implementation throws.
 */
package com.draralor.basecard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡片RecyclerView
 */
public class CardRecyclerView extends RecyclerView {

    public CardRecyclerView(Context context) {
        super(context);
    }

    public CardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void stopScroll() {
        // Errors, which are not Exceptions, still propagate, and callers get no signal when
        // stopping fails.
        try {
            super.stopScroll();
        } catch (Exception e) {
            // exceptions while stopping the scroll are ignored
        }
    }
}
