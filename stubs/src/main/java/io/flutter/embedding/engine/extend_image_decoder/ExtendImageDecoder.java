// Stand-in for the Flutter engine's extend-image-decoder base (engine not served): what a decoder supports
// and prefers, its two decode entry points, and the mapping from the engine's colour ids to Android types.
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;

public abstract class ExtendImageDecoder {

    public boolean supportSync() {
        return false;
    }

    public boolean preferSync() {
        return false;
    }

    public boolean supportAsync() {
        return false;
    }

    public boolean preferAsync() {
        return false;
    }

    public boolean isFallbackDecoder() {
        return false;
    }

    public boolean preferIgnoreException() {
        return false;
    }

    public abstract void decodeImageSync(ByteBuffer byteBuffer, String path,
                                         int requestFrameIndex, int requestSampleSize,
                                         int requestWidth, int requestHeight,
                                         int requestcolorTypeAlpha, int requestcolorTypeOpaque,
                                         int requestcolorSpace,
                                         FlutterEngine.ExtendImageDecoderResponser responser,
                                         boolean inJustDecodeBounds);

    public abstract void decodeImageAsync(ByteBuffer byteBuffer, String path,
                                          int requestFrameIndex, int requestSampleSize,
                                          int requestWidth, int requestHeight,
                                          int requestcolorTypeAlpha, int requestcolorTypeOpaque,
                                          int requestcolorSpace,
                                          FlutterEngine.ExtendImageDecoderResponser responser,
                                          boolean justDecodeBounds);

    /** Engine colour-space id to Android ColorSpace; unknown ids give sRGB. */
    public static ColorSpace WCGTranslateColorSpace(int colorSpace) {
        if (colorSpace == FlutterJNI.nativeGetNativeColorSpaceForDisplayP3()) {
            return ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
        }
        if (colorSpace == FlutterJNI.nativeGetNativeColorSpaceForBt2020()) {
            return ColorSpace.get(ColorSpace.Named.BT2020);
        }
        if (colorSpace == FlutterJNI.nativeGetNativeColorSpaceForSCRGB()) {
            return ColorSpace.get(ColorSpace.Named.LINEAR_EXTENDED_SRGB);
        }
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /** Engine colour-type id to Bitmap.Config; unknown ids give ARGB_8888. */
    public static Bitmap.Config WCGTranslateColorType(int colorType) {
        if (colorType == FlutterJNI.GetNativeColorTypeForALPHA8()) {
            return Bitmap.Config.ALPHA_8;
        }
        if (colorType == FlutterJNI.GetNativeColorTypeForRGB565()) {
            return Bitmap.Config.RGB_565;
        }
        if (colorType == FlutterJNI.GetNativeColorTypeForARGB4444()) {
            return Bitmap.Config.ARGB_4444;
        }
        if (colorType == FlutterJNI.GetNativeColorTypeForRGBA1010102()) {
            return Bitmap.Config.RGBA_1010102;
        }
        if (colorType == FlutterJNI.GetNativeColorTypeForRGBAF16()) {
            return Bitmap.Config.RGBA_F16;
        }
        return Bitmap.Config.ARGB_8888;
    }
}
