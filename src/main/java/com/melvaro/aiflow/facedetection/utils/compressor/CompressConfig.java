/*
 * Immutable bitmap compression settings, copied from a mutable Builder. The Builder defaults to a
 * 360x360 size, RGB_565 pixels, JPEG output at quality 60, and sampling and caching enabled.
 */
package com.melvaro.aiflow.facedetection.utils.compressor;

import android.graphics.Bitmap;
import android.util.Size;

public class CompressConfig {

    public final Size size;

    public final Bitmap.Config config;

    public final Bitmap.CompressFormat format;

    public final int quality;

    public final boolean useSampling;

    public final boolean useCache;

    public CompressConfig(Builder builder) {
        this.size = builder.size;
        this.config = builder.config;
        this.format = builder.format;
        this.quality = builder.quality;
        this.useSampling = builder.useSampling;
        this.useCache = builder.useCache;
    }

    public static class Builder {

        public Size size = new Size(360, 360);

        /**
         * RGB_565 stores 2 bytes per pixel, so a 360x360 bitmap takes 259,200 bytes versus 518,400
         * with ARGB_8888.
         */
        public Bitmap.Config config = Bitmap.Config.RGB_565;

        public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public int quality = 60;

        public boolean useSampling = true;

        public boolean useCache = true;
    }
}
