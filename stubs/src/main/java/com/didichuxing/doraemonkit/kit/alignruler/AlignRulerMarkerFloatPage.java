// Stand-in for DoKit's align-ruler marker page (not served): a draggable full-window marker that reports its position.
package com.didichuxing.doraemonkit.kit.alignruler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.TouchProxy;

import java.util.ArrayList;
import java.util.List;

/** A round marker in its own window; dragging it tells the listeners in a its centre on screen. */
public class AlignRulerMarkerFloatPage extends BaseFloatPage implements TouchProxy.OnTouchEventListener {
    private static final int SIZE_DP = 30;

    /** The position listeners (the info and line pages add and remove themselves here). */
    public final List<OnAlignRulerMarkerPositionChangeListener> a = new ArrayList<>();
    private final TouchProxy touchProxy = new TouchProxy(this);
    private int size;

    public interface OnAlignRulerMarkerPositionChangeListener {
        void onPositionChanged(int x, int y);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        View marker = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.argb(0x99, 0xCC, 0x33, 0x33));
        marker.setBackground(dot);
        marker.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return marker;
    }

    @Override
    public void onViewCreated(View view) {
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchProxy.onTouchEvent(v, event);
            }
        });
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams params) {
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = size;
        params.height = size;
        params.x = getContext().getResources().getDisplayMetrics().widthPixels / 2 - size / 2;
        params.y = getContext().getResources().getDisplayMetrics().heightPixels / 2 - size / 2;
    }

    @Override
    public void onMove(int x, int y, int dx, int dy) {
        WindowManager.LayoutParams params = getLayoutParams();
        params.x += dx;
        params.y += dy;
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(getRootView(), params);
        int centerX = params.x + size / 2;
        int centerY = params.y + size / 2;
        for (OnAlignRulerMarkerPositionChangeListener listener : new ArrayList<>(a)) {
            listener.onPositionChanged(centerX, centerY);
        }
    }

    @Override
    public void onUp(int x, int y) {
    }

    @Override
    public void onDown(int x, int y) {
    }
}
