package com.youku.android.image_editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the image editor draws on; its holder's events go to the callback set with setupCallback.
 */
public class OprIESurfaceView extends SurfaceView {

    public OprIESurfaceView(Context context) {
        super(context);
    }

    public OprIESurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OprIESurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OprIESurfaceView(Context context, AttributeSet attrs, int defStyle, int defTheme) {
        super(context, attrs, defStyle, defTheme);
    }

    public void setupCallback(OprIEViewCallback callback) {
        getHolder().addCallback(callback);
    }
}
