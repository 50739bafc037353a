/*
 * Custom view that draws a scan frame. onDraw erases its whole area to transparent with a CLEAR
 * transfer mode, then strokes a white rectangle along its bounds. Every constructor runs init,
 * which reads the line sizes from dimension resources and prepares one shared Paint and both
 * transfer modes.
 */
package com.youku.ribut.demo.scan.weight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.youku.ribut.R;

public class QrImageView extends View {

    private Paint paint;
    private float lineStrokeWidth;
    private float lineLength;
    private float lineWidth;
    private Xfermode xfermodeDefault;
    private Xfermode xfermodeClear;

    public QrImageView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Draws white segments lineLength long and lineWidth thick starting at the view's corners;
     * like drawRect, it draws nothing while the width is still 0 before layout.
     */
    private void drawFourLines(Canvas canvas){
        int width = getWidth();
        if(width <= 0){
            return;
        }
        int height = getHeight();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(0,0,lineLength,0,paint);
        canvas.drawLine(width-lineLength,0,width,0,paint);
        canvas.drawLine(0,height,lineLength,height,paint);
        canvas.drawLine(width-lineLength,height,width,height,paint);

        canvas.drawLine(0,0,0,lineLength,paint);
        canvas.drawLine(0,height-lineLength,0,height,paint);

        canvas.drawLine(width,0,width,lineLength,paint);
        canvas.drawLine(width,height-lineLength,height,height,paint);
    }

    private void drawRect(Canvas canvas) {
        int width = getWidth();
        if(width <= 0){
            return;
        }
        int height = getHeight();
        // The CLEAR mode ignores the colour and erases every pixel the fill covers, so this pass
        // cuts a transparent hole over the whole view.
        paint.setColor(Color.TRANSPARENT);
        paint.setAlpha(0xFF);
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermodeClear);
        canvas.drawRect(0,0,width,height,paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Switching back to the default mode is needed; left on CLEAR, the outline stroke would
        // erase pixels too. The stroke is centred on the bounds, so roughly half its width falls
        // outside the view and is clipped.
        paint.setXfermode(xfermodeDefault);
        canvas.drawRect(0,0,width,height,paint);
    }

    private void init(Context context) {
        Resources res = context.getResources();
        lineLength = res.getDimensionPixelOffset(R.dimen.ribut_qr_corner_line_length);
        lineWidth = res.getDimensionPixelOffset(R.dimen.ribut_qr_corner_line_width);
        lineStrokeWidth = res.getDimensionPixelOffset(R.dimen.ribut_qr_corner_stroke_width);
        paint = new Paint();
        paint.setAlpha(0xFF);
        paint.setAntiAlias(true);
        // A plain Xfermode instance is what drawRect switches back to after the clearing pass.
        xfermodeDefault = new Xfermode();
        xfermodeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        // On API level R and above the view renders through a software layer; on lower levels its
        // layer type is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setLayerType(LAYER_TYPE_SOFTWARE,null);
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect(canvas);
    }

    public QrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QrImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
