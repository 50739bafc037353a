/*
 * Draws a scan frame: onDraw clears the view's whole area to transparent and then strokes a white
 * rectangle along its bounds. Sizes come from dimension resources read once in init, and one Paint
 * is reused for both passes, so each pass resets the colour, style and transfer mode it needs.
 */
package com.youku.saosao.widget;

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

import androidx.annotation.Nullable;

import com.youku.saosao.R;

public class QrImageView extends View {


    private float lineLength;

    private float lineWidth;

    /**
     * Stroke width for both rectangle passes. Only the white outline uses it, since the clearing
     * pass fills.
     */
    private float lineStrokeWidth;

    private Paint paint;

    /**
     * xfermodeClear erases pixels; xfermodeDefault is put back before the outline so the white
     * stroke is painted normally.
     */
    private Xfermode xfermodeDefault, xfermodeClear;

    public QrImageView(Context context) {
        super(context);
        init(context);
    }

    public QrImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QrImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }




    private void  drawFourLines(Canvas canvas){
        int width = getWidth();
        if(width > 0){
            int height = getHeight();

            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(lineWidth);

           //左上角横线
            canvas.drawLine(0, 0, lineLength, 0, paint);

            // 右上角横线
            canvas.drawLine(width - lineLength, 0, width, 0, paint);

            // 左下角横线
            canvas.drawLine(0,height ,lineLength, height, paint);

            // 右下角横线
            canvas.drawLine(width - lineLength, height, width, height, paint);

            //左上角竖线
            canvas.drawLine(0,0,0,lineLength,paint);

            //左下角竖线
            canvas.drawLine(0,height - lineLength,0,height,paint);

            // 右上角竖线
            canvas.drawLine(width,0, width, lineLength, paint);

            // 右下角竖线
            canvas.drawLine(width,height-lineLength,height,height,paint);

        }

    }

    private void  drawRect(Canvas canvas){
        int width = getWidth();
        // Before layout the width is 0 and nothing is drawn.
        if(width > 0){

            paint.setColor(Color.TRANSPARENT);
            // setColor also sets alpha, so alpha is set to 255 afterwards; the CLEAR pass then
            // wipes the whole bounds to transparent.
            paint.setAlpha(255);
            paint.setStrokeWidth(lineStrokeWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(xfermodeClear);
            canvas.drawRect(0, 0, width, getHeight(), paint);


            // The stroke is centred on the view's edges, so half of it lies outside the bounds: a
            // 4 px stroke shows 2 px inside.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setXfermode(xfermodeDefault);
            canvas.drawRect(0, 0, width, getHeight(), paint);
        }


    }


    private void init(Context context){

        Resources resources = context.getResources();
        // Pixel offsets truncate the dimensions to whole pixels.
        lineLength =  resources.getDimensionPixelOffset(R.dimen.qr_corner_line_length);
        lineWidth =  resources.getDimensionPixelOffset(R.dimen.qr_corner_line_width);
        lineStrokeWidth =  resources.getDimensionPixelOffset(R.dimen.qr_corner_stroke_width);

        paint = new Paint();
        paint.setAlpha(255);

        paint.setAntiAlias(true);


        xfermodeDefault = new Xfermode();
        xfermodeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        // As in ArImageView, a software layer on API R and above gives the CLEAR fill its own
        // bitmap to erase.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            //Android R 及以上使用软件图层
            setLayerType(LAYER_TYPE_SOFTWARE,null);
        }

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

      // Only the cleared rectangle and its outline are drawn on each frame.
      drawRect(canvas);

    }
}
