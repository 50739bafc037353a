/*
 * Provides SetImageUrlRunnable, which applies a URL and PhenixOptions to a TUrlImageView when run.
 * When the outer class loads, its static block creates a ThreadLocal whose initial value is a
 * StringBuilder with capacity 256.
 */
package com.eldedex.tcbasecommon.utils;

import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public final class ImageViewUtils {

    static {
        new ThreadLocal<StringBuilder>() {
            @Override
            public StringBuilder initialValue() {
                return new StringBuilder(256);
            }
        };
    }

    public static class SetImageUrlRunnable implements Runnable {
        public TUrlImageView imageView;
        public String url;
        public PhenixOptions options;
        public boolean noResize;

        /**
         * The constructor is private, so instances can only be created from code within
         * ImageViewUtils, which then sets the public fields directly.
         */
        private SetImageUrlRunnable() {
        }

        @Override
        public void run() {
            try {
                imageView.setImageUrl(url, options);
            } catch (Exception e) {
                imageView.postInvalidate();
            }
        }
    }

}
