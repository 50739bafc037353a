// Stand-in for CameraX's PreviewView (not served): shows the preview frames in an ImageView.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final ImageView frameView;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return (frame, rotationDegrees) -> post(() -> {
            frameView.setImageBitmap(frame);
            // This turns the whole ImageView, so at 90 or 270 degrees a non-square one no longer
            // matches this view's bounds.
            frameView.setRotation(rotationDegrees);
        });
    }
}
