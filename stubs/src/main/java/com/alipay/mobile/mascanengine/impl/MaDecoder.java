// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/** Hands the decoding to ZXing. */
final class MaDecoder {
    private MaDecoder() {
    }

    static MaScanResult decodeNv21(byte[] nv21, int width, int height, int left, int top, int w, int h) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
            return null;
        }
        left = Math.max(0, Math.min(left, width - 1));
        top = Math.max(0, Math.min(top, height - 1));
        w = Math.max(1, Math.min(w, width - left));
        h = Math.max(1, Math.min(h, height - top));
        return decode(new PlanarYUVLuminanceSource(nv21, width, height, left, top, w, h, false));
    }

    static MaScanResult decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    private static MaScanResult decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            BarcodeFormat f = r.getBarcodeFormat();
            return new MaScanResult(r.getText(), f == BarcodeFormat.QR_CODE ? "QR" : "BAR");
        } catch (Exception notFound) {
            return null;
        }
    }
}
