// Stand-in for the power_image Flutter plugin (not served): an image handed back to the plugin.
package com.taobao.power_image.loader;

import android.graphics.drawable.Drawable;

public abstract class FlutterImage {
    public final Drawable drawable;

    protected FlutterImage(Drawable drawable) {
        this.drawable = drawable;
    }
}
