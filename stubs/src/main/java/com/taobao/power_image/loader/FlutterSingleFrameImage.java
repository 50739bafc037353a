// Stand-in for the power_image Flutter plugin (not served): a still (one-frame) image.
package com.taobao.power_image.loader;

import android.graphics.drawable.Drawable;

public class FlutterSingleFrameImage extends FlutterImage {
    public FlutterSingleFrameImage(Drawable drawable) {
        super(drawable);
    }
}
