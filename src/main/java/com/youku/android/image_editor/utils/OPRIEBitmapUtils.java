package com.youku.android.image_editor.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Bitmap helpers for the image editor.
 */
public class OPRIEBitmapUtils {

    /**
     * Copies the bitmap's pixels, in its own pixel layout (RGBA bytes for ARGB_8888), into one
     * byte array without per-pixel conversion.
     */
    public static byte[] getBitmapDataQuick(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
