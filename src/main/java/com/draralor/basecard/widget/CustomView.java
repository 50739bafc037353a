/*
 * An ImageView that paints an optional mask drawable over its own content: setMask stores the
 * drawable, and onDraw draws it after the base image.
 */
package com.draralor.basecard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomView extends ImageView {

    private Drawable mDrawable;

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initattrs(attrs);
    }

    private void initattrs(AttributeSet attrs) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable != null) {
            // The mask is drawn at its own bounds, so the caller must set them. setMask does not
            // request a redraw, so a new mask appears on the next draw pass.
            mDrawable.draw(canvas);
        }
    }

    public void setMask(Drawable drawable) {
        mDrawable = drawable;
    }
}
