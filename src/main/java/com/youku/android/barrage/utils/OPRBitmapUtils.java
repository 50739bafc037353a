/*
 * Renders bitmaps for the engine: barrage text, optionally with a gradient, a stroked border, a
 * wide outer glow, vertical stacking or a width cut, and stretchable rounded-rect frames. Both
 * public text overloads end in one private renderer, which returns null for empty text or a
 * non-positive size.
 */
package com.youku.android.barrage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

/**
 * Draws the bitmaps the engine asks for: barrage texts and round-rect frames.
 */
public class OPRBitmapUtils {
    /** Room around the text for the border stroke. */
    private static final int BORDER = 2;
    /** Room around the text for the wide glow. */
    private static final int BLUR = 12;

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     * Without a context the density is taken as 1.
     */
    public static int dp2pxConvertInt(Context context, float dp) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Copies every field of the text object, including the border gradient and huge-blur flags.
     */
    public static Bitmap getOPRBarrageBitmap(OPRTextUtils text) {
        return drawText(text.mText, text.mTextColor, text.mBorderColor, text.mTextSize, text.mFontFile,
                text.mIsGradualColor, text.mIsBorderGradual, text.mIsVertical, text.mStartColor, text.mEndColor,
                text.mLimitWidth, text.mUseHugeBlur);
    }

    /**
     * Turns the border gradient and the huge blur off.
     */
    public static Bitmap getOPRBarrageBitmap(String text, int textColor, int borderColor, int textSize, String fontFile,
                                             boolean isGradualColor, boolean isVertical, int startColor, int endColor,
                                             int maxWidth) {
        return drawText(text, textColor, borderColor, textSize, fontFile, isGradualColor, false, isVertical,
                startColor, endColor, maxWidth, false);
    }

    /**
     * A frame of 2 * radius + stretchableWidth by 2 * radius pixels: a white rounded border of
     * strokeWidth, its straight middle part being what the engine stretches.
     */
    public static Bitmap getRoundRectBitmap(int radius, int strokeWidth, int stretchableWidth) {
        // The Math.max calls keep both sides at 1 or more, so a zero radius still yields a valid
        // bitmap.
        int width = Math.max(1, 2 * radius + stretchableWidth);
        int height = Math.max(1, 2 * radius);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        // A stroke is centred on its path, so insetting the rectangle by half the stroke keeps the
        // outer edge inside the bitmap.
        float half = strokeWidth / 2f;
        new Canvas(bitmap).drawRoundRect(new RectF(half, half, width - half, height - half), radius, radius, paint);
        return bitmap;
    }

    private static Bitmap drawText(String text, int textColor, int borderColor, int textSize, String fontFile,
                                   boolean gradualColor, boolean borderGradual, boolean vertical, int startColor,
                                   int endColor, int maxWidth, boolean hugeBlur) {
        // Callers must handle a null result.
        if (TextUtils.isEmpty(text) || textSize <= 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        // A font path that does not name an existing file falls back to the default typeface.
        if (!TextUtils.isEmpty(fontFile) && new File(fontFile).isFile()) {
            paint.setTypeface(Typeface.createFromFile(fontFile));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Each side gets 2 px of margin for the border, or 2 + 12 = 14 px when the huge blur is
        // on.
        int pad = BORDER + (hugeBlur ? BLUR : 0);
        // Horizontal text is cut to the width limit; vertical text stacks one character a line.
        String shown = text;
        if (!vertical && maxWidth > 0 && paint.measureText(shown) > maxWidth) {
            // breakText counts how many leading characters fit in maxWidth. At least one character
            // is kept, even when the first character alone is wider.
            int count = paint.breakText(text, true, maxWidth, null);
            shown = text.substring(0, Math.max(1, count));
        }
        float charWidth = 0;
        if (vertical) {
            for (int i = 0; i < shown.length(); i++) {
                charWidth = Math.max(charWidth, paint.measureText(shown, i, i + 1));
            }
        }
        // Vertical text is as wide as its widest character, and its height is one line per
        // character.
        int contentWidth = (int) Math.ceil(vertical ? charWidth : paint.measureText(shown));
        int contentHeight = (int) Math.ceil(vertical ? lineHeight * shown.length() : lineHeight);
        // For example, horizontal text measuring 100.3 px gives ceil 101 + 2 × 2 = 105 px of
        // width.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, contentWidth + 2 * pad), Math.max(1, contentHeight + 2 * pad),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint border = new Paint(paint);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(BORDER);
        border.setColor(borderColor);
        if (borderGradual) {
            // The gradient spans the whole bitmap width, padding included. When set, the shader
            // replaces the solid border colour.
            border.setShader(new LinearGradient(0, 0, bitmap.getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
        if (hugeBlur) {
            // The OUTER blur paints only outside the glyph edges, into the 12 px glow margin.
            border.setMaskFilter(new BlurMaskFilter(BLUR, BlurMaskFilter.Blur.OUTER));
        }
        Paint fill = new Paint(paint);
        fill.setColor(textColor);
        if (gradualColor) {
            fill.setShader(new LinearGradient(0, 0, bitmap.getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
        if (vertical) {
            for (int i = 0; i < shown.length(); i++) {
                // ascent is negative, so pad - ascent places the top of each line's glyphs at the
                // padding edge.
                float y = pad - fm.ascent + i * lineHeight;
                canvas.drawText(shown, i, i + 1, pad, y, border);
                canvas.drawText(shown, i, i + 1, pad, y, fill);
            }
        } else {
            // The border is drawn first so that the fill covers the inner half of the stroke.
            canvas.drawText(shown, pad, pad - fm.ascent, border);
            canvas.drawText(shown, pad, pad - fm.ascent, fill);
        }
        return bitmap;
    }
}
