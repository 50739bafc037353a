// Stand-in for DoKit's align-ruler line page (not served): full-screen, touch-through lines through the marker.
package com.didichuxing.doraemonkit.kit.alignruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;

/** Draws a horizontal and a vertical line through the marker's last reported position. */
public class AlignRulerLineFloatPage extends BaseFloatPage
        implements AlignRulerMarkerFloatPage.OnAlignRulerMarkerPositionChangeListener {
    private AlignRulerMarkerFloatPage markerPage;
    private LineView lineView;

    @Override
    public void onCreate(Context context) {
        markerPage = (AlignRulerMarkerFloatPage) FloatPageManager.c().b("page_align_ruler_marker");
        if (markerPage != null) {
            markerPage.a.add(this);
        }
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        lineView = new LineView(context);
        return lineView;
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams params) {
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onDestroy() {
        if (markerPage != null) {
            markerPage.a.remove(this);
        }
    }

    @Override
    public void onPositionChanged(int x, int y) {
        lineView.x = x;
        lineView.y = y;
        lineView.invalidate();
    }

    static class LineView extends View {
        private final Paint paint = new Paint();
        int x = -1;
        int y = -1;

        LineView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (x < 0 || y < 0) {
                return;
            }
            canvas.drawLine(0, y, getWidth(), y, paint);
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}
