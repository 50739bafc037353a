package com.youku.ribut.demo.scan.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The finder frame a user pinches to zoom; tells its listener the zoom asked for.
 */
public class ScaleFinderView extends View {
    public interface OnZoomOperatedListener {
        void startContinuousZoom(float zoomValue);

        void setZoom(float zoomValue);

        void onZoomReverted();
    }

    public OnZoomOperatedListener zoomListener;

    public ScaleFinderView(Context context) {
        super(context);
    }

    public ScaleFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
