/*
 * A FrameLayout that clips all child drawing to a rounded rectangle the size of its measured
 * bounds, with a fixed 4dp corner radius. The radius and path are rebuilt on every draw, and the
 * layout and onDraw overrides only delegate to the base class.
 */
package com.draralor.basecard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class RoundCornerFrameLayout extends FrameLayout {

    private Drawable mDrawable;
    /**
     * This field keeps the constructor's context for resource lookups in dispatchDraw. Only the
     * two-argument constructor exists, so code must supply an AttributeSet argument.
     */
    public Context mContext;

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // Converts 4dp to pixels for the current density. At density 2.0 this gives 8 pixels, and
        // at 1.75 it gives 7 because the cast truncates.
        int corner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                mContext.getResources().getDisplayMetrics());
        Path path = new Path();
        // Uses measured rather than laid-out size. Before measurement both are 0, which gives an
        // empty clip.
        RectF rect = new RectF(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
        path.addRoundRect(rect, corner, corner, Path.Direction.CW);
        // The current clip is intersected with the rounded rectangle, and it runs before
        // children draw.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setMask(Drawable drawable) {
        mDrawable = drawable;
    }
}
