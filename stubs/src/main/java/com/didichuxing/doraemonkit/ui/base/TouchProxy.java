// Stand-in for DiDi DoKit's float-page core (not served in the shrunk form the app calls): TouchProxy.
package com.didichuxing.doraemonkit.ui.base;

import android.view.MotionEvent;
import android.view.View;

/** Turns a view's touch events into down / move (with the step since the last event) / up calls. */
public class TouchProxy {
    private final OnTouchEventListener listener;
    private int lastX;
    private int lastY;

    public TouchProxy(OnTouchEventListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                listener.onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMove(x, y, x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onUp(x, y);
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnTouchEventListener {
        void onMove(int x, int y, int dx, int dy);

        void onUp(int x, int y);

        void onDown(int x, int y);
    }
}
