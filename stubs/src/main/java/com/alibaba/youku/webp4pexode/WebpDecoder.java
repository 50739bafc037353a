// Stand-in for the Youku WebP decoder plug-in for Pexode (not served): recognises RIFF/WEBP data and decodes it
// with BitmapFactory (the platform decodes WebP).
package com.alibaba.youku.webp4pexode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.pexode.decoder.Decoder;

public class WebpDecoder implements Decoder {
    @Override
    public boolean canDecode(byte[] data) {
        return data != null && data.length >= 12 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F'
                && data[3] == 'F' && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P';
    }

    @Override
    public Bitmap decode(byte[] data, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
