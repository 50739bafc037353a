// Stand-in for MediaPipe's MPImage (not served): an image container backed by a bitmap.
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

import java.io.Closeable;

public class MPImage implements Closeable {
    final Bitmap bitmap;

    MPImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void close() {
    }
}
