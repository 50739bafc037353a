/*
 * Draws a transparent circular hole, set by cx and vertically centred in the parent, together with
 * a pulsing white dot. On each animation cycle the dot jumps to a random point inside the hole,
 * then grows while fading out. init fixes radius, cx and the dot sizes; onDraw sets cy from the
 * parent's height; the animator's listeners pick the dot position and update its radius and alpha,
 * and each update triggers a redraw. Each circle is drawn only once its coordinates are positive.
 */
package com.youku.saosao.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.utils.DigestCacheKeyUpdater;

import com.youku.saosao.R;

public class ArImageView extends View {

    private float cx,cy;

    private int radius;

    private Paint paint;

    private Paint smallWhitePaint;

    private int marginLeft;

    private float whitePointCx,whitePointCy;

    public ValueAnimator scaleAnim;

    /**
     * Static, so it is shared by all instances, and each instance's init overwrites it with the
     * ar_white_point_radius dimension.
     */
    private static int WHITE_POINT_RADIUS= 50;

    /**
     * Current dot radius, animated between 0.2 and 1 times WHITE_POINT_RADIUS.
     */
    private int whitePointRadius = 0;

    /**
     * Keeps random dot centres this far in from the edge of the hole's bounding square; init sets
     * it to half of WHITE_POINT_RADIUS.
     */
    private int whitePointMargin = 10;

    public ArImageView(Context context) {
        super(context);
        init(context);
    }

    public ArImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    private void drawCircle(Canvas canvas) {
        // cy is assigned only in onDraw, so the hole appears only after the parent has a positive
        // height.
        if(cx > 0 && cy > 0){
            canvas.drawCircle(cx,cy,radius,paint);
        }
    }

    private void drawWhiteCircle(Canvas canvas) {
        if(whitePointCx > 0 && whitePointCy > 0){
            canvas.drawCircle(whitePointCx,whitePointCy,whitePointRadius,smallWhitePaint);
        }
    }


   private void init(Context context){

       paint = new Paint();
       paint.setAlpha(255);
       paint.setStyle(Paint.Style.FILL);
       paint.setAntiAlias(true);
       // CLEAR erases pixels where the circle is drawn, cutting a transparent hole instead of
       // painting a colour.
       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


       int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
       int diameter = context.getResources().getDimensionPixelOffset(R.dimen.ar_circle_diameter);
       // Integer division: a 301 px diameter gives a radius of 150.
       radius = diameter /2;
       marginLeft = DigestCacheKeyUpdater.scaledDifference(radius, 2, widthPixels, 2);
       cx = marginLeft + radius;
       WHITE_POINT_RADIUS = context.getResources().getDimensionPixelOffset(R.dimen.ar_white_point_radius);
       whitePointMargin = WHITE_POINT_RADIUS/2;

       smallWhitePaint = new Paint();
       smallWhitePaint.setAlpha(255);
       smallWhitePaint.setColor(Color.WHITE);
       smallWhitePaint.setStyle(Paint.Style.FILL);
       smallWhitePaint.setAntiAlias(true);

       // Software rendering puts the view in its own bitmap layer, which the CLEAR circle then
       // erases.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
           //Android R 及以上使用软件图层
           setLayerType(LAYER_TYPE_SOFTWARE,null);
       }

   }

   private void getWhitePointX(){
   }


   /**
    * Retries random points and returns only once one lies within 95% of the radius from the
    * centre. Each axis uses its own random number.
    */
   private void initWhitePointXY(){
       // Candidates come from a square inset by whitePointMargin. With cx = 540, radius 150 and
       // margin 25, x ranges over [415, 665].
       float minX = cx - radius + whitePointMargin;
       float maxX = cx + radius - whitePointMargin;

       float minY = cy - radius + whitePointMargin;
       float maxY =  cy + radius - whitePointMargin;
       float pointX,pointY;
       while (true){
           //随机产生坐标
           double random = Math.random();
           pointX = (float) (random*(maxX - minX)) + minX;
           // Clamps each coordinate to the top of its range.
           if(pointX > maxX){
               pointX = maxX;
           }
           pointY = (float) (Math.random()*(maxY - minY)) + minY;
           if(pointY > maxY){
               pointY = maxY;
           }
           //判断坐标是否在圆内
           double dxSquared = Math.pow(Math.abs(cx - pointX), 2);
           double dySquared = Math.pow(Math.abs(cy - pointY), 2);
           // The square's corners fall outside the circle, so such candidates are rejected and the
           // loop draws again. An offset of (100, 100) gives a distance of about 141.4, which is
           // under 142.5 (0.95 × 150) and is accepted.
           if(Math.sqrt(dxSquared+dySquared) < 0.95f*radius){
               break;
           }
       }
       whitePointCx =pointX;
       whitePointCy=pointY;
   }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The parent must be a ViewGroup for this cast. cy uses integer division, so a parent
        // height of 1001 gives 500.
        ViewGroup parent = (ViewGroup) getParent();
        if(parent.getHeight() > 0){
            cy = parent.getHeight()/2;
            drawCircle(canvas);
        }
        // The dot is drawn after the hole, so it appears on top of it.
        drawWhiteCircle(canvas);

    }

    public void startWhitePoint(){
        // Each cycle takes the value from 0.2 to 1 over 700 ms and then restarts, with no end.
        scaleAnim = ValueAnimator.ofFloat(0.2f,1);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                // Alpha runs from 204 down to 0 as the value goes from 0.2 to 1. With a 50 px
                // WHITE_POINT_RADIUS the dot grows from 10 px to 50 px.
                smallWhitePaint.setAlpha((int) (255*(1.0f - animatedValue)));
                whitePointRadius = (int)(WHITE_POINT_RADIUS *animatedValue);
                invalidate();
            }
        });
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the start and at every repeat the dot moves to a new random point and is
                // briefly drawn at full size and full opacity before the next update.
                initWhitePointXY();
                whitePointRadius = WHITE_POINT_RADIUS;
                smallWhitePaint.setAlpha(255);
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                initWhitePointXY();
                whitePointRadius = WHITE_POINT_RADIUS;
                smallWhitePaint.setAlpha(255);
                invalidate();
            }
        });
        scaleAnim.setDuration(700);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.setRepeatMode(ValueAnimator.RESTART);
        scaleAnim.start();
    }

    /**
     * Only the animator most recently created by startWhitePoint is held in scaleAnim, so only
     * that one is cancelled here.
     */
    public void stopWhitePoint(){

        if(scaleAnim != null){
            scaleAnim.cancel();
        }

    }


}
