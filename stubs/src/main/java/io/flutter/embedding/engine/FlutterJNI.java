// Stand-in for the Flutter engine's JNI bridge (engine not served; no native library). It gives fixed ids for
// the colour spaces and colour types the image decoders report, and records every decoder report that would
// go to native code in a list a caller can read.
package io.flutter.embedding.engine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FlutterJNI {
    // sRGB is 0: header reports pass it where an error code of 0 means "no error".
    private static final int COLOR_SPACE_SRGB = 0;
    private static final int COLOR_SPACE_DISPLAY_P3 = 1;
    private static final int COLOR_SPACE_BT2020 = 2;
    private static final int COLOR_SPACE_SCRGB = 3;

    private static final int COLOR_TYPE_ALPHA_8 = 1;
    private static final int COLOR_TYPE_RGB_565 = 2;
    private static final int COLOR_TYPE_ARGB_4444 = 3;
    private static final int COLOR_TYPE_ARGB_8888 = 4;
    private static final int COLOR_TYPE_RGBA_1010102 = 5;
    private static final int COLOR_TYPE_RGBA_F16 = 6;

    /** One report a decoder made: a header (bitmap null, callbackAddress 0) or a bitmap. */
    public static final class DecoderReport {
        public final boolean isBitmap;
        public final long callbackAddress;
        public final long imageGeneratorAddress;
        public final int width;
        public final int height;
        public final int colorType;
        public final int alphaType;
        public final int colorSpace;
        public final Bitmap bitmap;
        public final boolean canRecycle;
        public final boolean referCache;
        public final int errorCode;
        public final String errorMessage;

        DecoderReport(boolean isBitmap, long callbackAddress, long imageGeneratorAddress, int width,
                      int height, int colorType, int alphaType, int colorSpace, Bitmap bitmap,
                      boolean canRecycle, boolean referCache, int errorCode, String errorMessage) {
            this.isBitmap = isBitmap;
            this.callbackAddress = callbackAddress;
            this.imageGeneratorAddress = imageGeneratorAddress;
            this.width = width;
            this.height = height;
            this.colorType = colorType;
            this.alphaType = alphaType;
            this.colorSpace = colorSpace;
            this.bitmap = bitmap;
            this.canRecycle = canRecycle;
            this.referCache = referCache;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }

    private static final List<DecoderReport> reports = new ArrayList<>();

    public static int nativeGetNativeColorSpaceForSRGB() {
        return COLOR_SPACE_SRGB;
    }

    public static int nativeGetNativeColorSpaceForDisplayP3() {
        return COLOR_SPACE_DISPLAY_P3;
    }

    public static int nativeGetNativeColorSpaceForBt2020() {
        return COLOR_SPACE_BT2020;
    }

    public static int nativeGetNativeColorSpaceForSCRGB() {
        return COLOR_SPACE_SCRGB;
    }

    public static int GetNativeColorTypeForALPHA8() {
        return COLOR_TYPE_ALPHA_8;
    }

    public static int GetNativeColorTypeForRGB565() {
        return COLOR_TYPE_RGB_565;
    }

    public static int GetNativeColorTypeForARGB4444() {
        return COLOR_TYPE_ARGB_4444;
    }

    public static int GetNativeColorTypeForARGB8888() {
        return COLOR_TYPE_ARGB_8888;
    }

    public static int GetNativeColorTypeForRGBA1010102() {
        return COLOR_TYPE_RGBA_1010102;
    }

    public static int GetNativeColorTypeForRGBAF16() {
        return COLOR_TYPE_RGBA_F16;
    }

    public static void nativeExtendImageDecoderOnHeaderReady(long imageGeneratorAddress, int width, int height,
                                                             int colorType, int alphaType, int colorSpace,
                                                             int errorCode, String errorMessage) {
        synchronized (reports) {
            reports.add(new DecoderReport(false, 0L, imageGeneratorAddress, width, height, colorType, alphaType,
                    colorSpace, null, false, false, errorCode, errorMessage));
        }
    }

    public static void nativeExtendImageDecoderOnBitmapReady(long callbackAddress, long imageGeneratorAddress,
                                                             Bitmap bitmap, boolean canRecycle, boolean referCache,
                                                             int errorCode, String errorMessage) {
        int width = bitmap != null ? bitmap.getWidth() : 0;
        int height = bitmap != null ? bitmap.getHeight() : 0;
        synchronized (reports) {
            reports.add(new DecoderReport(true, callbackAddress, imageGeneratorAddress, width, height, 0, 0, 0,
                    bitmap, canRecycle, referCache, errorCode, errorMessage));
        }
    }

    /** Reports made so far, oldest first. */
    public static List<DecoderReport> getDecoderReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
