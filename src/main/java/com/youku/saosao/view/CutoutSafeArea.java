/*
 * A spacer view whose measured height is the larger of the display cutout's top inset and the
 * status bar height, worked out when it is attached to a window. It never consumes touches. Before
 * attachment the stored offset is 0, so a measure pass at that point gives no height.
 */
package com.youku.saosao.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

public class CutoutSafeArea  extends View {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch event unconsumed, so it goes back to the parent.
        return false;
    }

    public CutoutSafeArea(Context context) {
        super(context);
    }

    public CutoutSafeArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutoutSafeArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor sets a transparent background; the others leave no background.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CutoutSafeArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int mSafeTopOffsetPx = 0;
    private int getSafeAreaHeight(){
        // Below API P, or on any exception such as missing root insets, the inset counts as 0.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets windowInsets = getRootWindowInsets();
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (null == displayCutout) {
                    return 0;
                }
                return displayCutout.getSafeInsetTop();
            }
        }catch (Exception e){
        }
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        int statusHeight = getStatusBarHeight();
        // With a cutout inset of 120 px and a 72 px status bar the offset is 120; with no cutout
        // it is 72.
        mSafeTopOffsetPx =  Math.max(getSafeAreaHeight(), statusHeight);
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Resources res = Resources.getSystem();
            // The platform dimension is looked up by name; if the lookup throws, the height stays
            // 0.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }catch (Exception e){

        }
        return  statusBarHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The parent's height mode is kept and only the size is replaced. With EXACTLY or AT_MOST
        // the default View measurement uses this offset as the height; with UNSPECIFIED it falls
        // back to the suggested minimum height.
        int heightSpec = MeasureSpec.makeMeasureSpec(mSafeTopOffsetPx, heightMode);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
