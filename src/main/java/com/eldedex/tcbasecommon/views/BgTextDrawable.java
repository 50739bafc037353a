/*
 * Paints a background with the PaintDrawable's own Paint, either as a filled circle with a ring or
 * as a filled rounded rectangle with an optional border. The circle is drawn only when shape is 1
 * and the bounds are square; every other case takes the rectangle path.
 */
package com.eldedex.tcbasecommon.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.PaintDrawable;

import androidx.annotation.ColorInt;

public class BgTextDrawable extends PaintDrawable {
    public int shape;

    public int strokeWidth;

    @ColorInt
    public int strokeColor;

    public int fillColor;

    public float cornerRadius;

    /**
     * One Paint serves for both fill and stroke, so draw sets the color and style before each
     * shape.
     */
    private final Paint paint = getPaint();

    public BgTextDrawable(int shapeType, int strokeWidth,
                             @ColorInt int strokeColor, int fillColor,
                             float cornerRadius) {
        this.shape = shapeType;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        int height = getBounds().height();
        int width = getBounds().width();
        //绘制圆形
        if (shape == 1 && width == height) {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            float cx = width / 2.0f;
            float cy = height / 2.0f;
            canvas.drawCircle(cx, cy, cx, paint);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // The radius is pulled in by half the stroke so the ring ends at the edge: width 100
            // and stroke 4 give radius 48, with the stroke covering 46 to 50.
            canvas.drawCircle(cx, cy, (width - strokeWidth) / 2.0f, paint);
            //绘制矩形
        } else {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            RectF rectf = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
            // A stroke width of 0 or less draws the fill only.
            if (strokeWidth > 0) {
                paint.setColor(strokeColor);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                // Half-stroke inset on every side. Width 100 with stroke 4
                // gives left 2 and right 98.
                rectf = new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f, width - strokeWidth / 2.0f, height - strokeWidth / 2.0f);
                canvas.drawRoundRect(rectf, cornerRadius, cornerRadius, paint);
            }
        }
    }
}
