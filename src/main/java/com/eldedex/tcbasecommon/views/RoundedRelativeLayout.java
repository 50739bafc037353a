/*
 * Clips a RelativeLayout's own drawing and its children to a rounded rectangle. Corner radii are
 * read once from XML attributes in init. onSizeChanged builds the bounds rectangle and calls
 * resetPath, and draw and dispatchDraw then clip the canvas to that path. The path is rebuilt only
 * when the size changes.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eldedex.tcbasecommon.R;

public class RoundedRelativeLayout extends RelativeLayout {
    private Path path = new Path();
    private float radius;
    private float radiusTopLeft;
    private float radiusTopRight;
    private float radiusBottomLeft;
    private float radiusBottomRight;
    private RectF rectF;

    public RoundedRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With no attribute set, as from the one-argument constructor, every radius stays 0 and the
     * view clips to its plain rectangular bounds. The TypedArray is recycled after all five
     * dimensions are read.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray t = attrs != null ? context.obtainStyledAttributes(attrs, R.styleable.attrIdsFourth) : null;
        radius = t == null ? 0 : t.getDimension(R.styleable.attrIdsFourth_rrl_radius, 0);
        radiusTopLeft = t == null ? 0 : t.getDimension(R.styleable.attrIdsFourth_rrl_radius_top_left, 0);
        radiusTopRight = t == null ? 0 : t.getDimension(R.styleable.attrIdsFourth_rrl_radius_top_right, 0);
        radiusBottomLeft = t == null ? 0 : t.getDimension(R.styleable.attrIdsFourth_rrl_radius_bottom_left, 0);
        radiusBottomRight = t == null ? 0 : t.getDimension(R.styleable.attrIdsFourth_rrl_radius_bottom_right, 0);

        if (null != t) {
            t.recycle();
        }
    }

    private void resetPath() {
        path.reset();
        // A non-zero uniform radius overrides all per-corner values. If every radius is 0 the path
        // is the plain rectangle.
        if (radius == 0) {
            boolean allZero = true;
            float[] floats = new float[]{radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight};
            for (final float r : floats) {
                if (r != 0) {
                    allZero = false;
                    break;
                }
            }
            if (!allZero) {
                // addRoundRect takes an x and a y radius for each corner, clockwise from top-left,
                // so bottom-right comes before bottom-left. For example, top-left 8 and
                // bottom-left 4 give {8,8,0,0,0,0,4,4}.
                float[] rs = new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
                path.addRoundRect(rectF, rs, Path.Direction.CW);
            } else {
                path.addRect(rectF, Path.Direction.CW);
            }
        } else {
            path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        }
        path.close();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Clipping here keeps children inside the rounded corners, and restoreToCount removes the
        // clip so later drawing on the same canvas is not affected.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // View.draw also paints the background and foreground, so they are clipped to the same
        // corners.
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds start at 0,0 in the view's own coordinates, so the clip follows the new width
        // and height.
        rectF = new RectF(0, 0, w, h);
        resetPath();
    }
}
