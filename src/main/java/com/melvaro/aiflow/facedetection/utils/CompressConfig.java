/*
 * Holds immutable bitmap compression settings: target size, pixel config, output format, quality,
 * auto-rotation and alpha handling. The nested Builder carries defaults and build copies its
 * current values into a new instance.
 */
package com.melvaro.aiflow.facedetection.utils;

import android.graphics.Bitmap;
import android.util.Size;

public class CompressConfig {
    public  final Size size;
    public final int quality;
    public final Bitmap.Config config;
    public  final Bitmap.CompressFormat format;
    public final boolean autoRotate;
    public final boolean keepAlpha;
    private CompressConfig(Builder builder) {
        this.size = builder.size;
        this.config = builder.config;
        this.format = builder.format;
        this.quality = builder.quality;
        this.autoRotate = builder.autoRotate;
        this.keepAlpha = builder.keepAlpha;
    }

    public static class Builder {

        /**
         * Defaults are 360 by 360, RGB_565 pixels, JPEG output at quality 60 on the 0 to 100
         * scale, with rotation and alpha both enabled.
         */
        private Size size  = new Size(360,360);
        private Bitmap.Config config  = Bitmap.Config.RGB_565;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int quality = 60;
        private boolean autoRotate = true;
        private boolean keepAlpha = true;
        public CompressConfig build() {
            return new CompressConfig(this);
        }
    }
}
