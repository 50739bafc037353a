// Stand-in for the Flutter engine's FlutterView (engine not served; nothing is rendered): the FrameLayout that
// hosts Flutter content, with the transparency and render-surface switches platform views need.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    private boolean transparent;
    private boolean renderSurfaceFallback;

    public FlutterView(Context context) {
        super(context);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posted switch: true makes the view transparent, false undoes it. */
    public static void a(FlutterView view, boolean transparent) {
        if (transparent) {
            view.setTransparentIfNeeded(true);
        } else {
            view.undoTransparentIfNeeded();
        }
    }

    /** With needed true, clears the background so views behind Flutter content show through. */
    public void setTransparentIfNeeded(boolean needed) {
        if (needed && !transparent) {
            transparent = true;
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void undoTransparentIfNeeded() {
        if (transparent) {
            transparent = false;
            setBackground(null);
        }
    }

    public boolean isTransparent() {
        return transparent;
    }

    /** Records that a platform view needs the fallback render surface. */
    public void fallbackRenderSurfaceForPlatformView(boolean fallback) {
        renderSurfaceFallback = fallback;
    }

    public boolean isRenderSurfaceFallback() {
        return renderSurfaceFallback;
    }
}
