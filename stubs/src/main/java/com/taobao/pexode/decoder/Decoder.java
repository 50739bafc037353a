// Stand-in for the Pexode decoder interface (not served): recognises an image format and decodes it.
package com.taobao.pexode.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface Decoder {
    /** True when data starts with this decoder's format header. */
    boolean canDecode(byte[] data);

    Bitmap decode(byte[] data, BitmapFactory.Options options);
}
