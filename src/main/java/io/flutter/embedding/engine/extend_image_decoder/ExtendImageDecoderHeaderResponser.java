/*
 * Delivers a single image-header result to native code for one generator address. The result is
 * either the real values passed to onHeaderReady, the fallback values stored at construction,
 * which are sent by onHeaderReadyFallback and may be delayed onto the main thread by
 * fallbackIfNeeded, or an error through onException. Each delivery zeroes imageGeneratorAddress,
 * so every later call returns without doing anything. The static helpers turn Android
 * Bitmap.Config values and ColorSpace.Named ordinals into native ints, and fall back to ARGB_8888
 * and sRGB.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderHeaderResponser {
  /**
   * Bound to the main looper, so a delayed fallback runs on the main thread and not on the thread
   * that asked for it.
   */
  private static final Handler kMainHandler = new Handler(Looper.getMainLooper());
  public int fallbackHeight;
  public int fallbackWidth;
  public int fallbackColorType;
  public int fallbackAlphaType;
  /**
   * Nonzero while a header result is still owed; zero once one has been sent.
   */
  public long imageGeneratorAddress;

  public ExtendImageDecoderHeaderResponser(
          long imageGeneratorAddress, int width, int height, int colorType, int alphaType) {
    this.imageGeneratorAddress = imageGeneratorAddress;
    this.fallbackWidth = width;
    this.fallbackHeight = height;
    this.fallbackColorType = colorType;
    this.fallbackAlphaType = alphaType;
  }

  public boolean shouldFallback() {
    return imageGeneratorAddress != 0;
  }

  /**
   * A delay of 0 runs the fallback right away on the calling thread. Any other value posts it, so
   * with 500 it runs about 500 ms later, and it does nothing if a real result has cleared the
   * address in the meantime.
   */
  public void fallbackIfNeeded(long delay) {
    if(!shouldFallback()) return;
    if(delay == 0) {
      onFallback();
      return;
    }
    kMainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        onFallback();
      }
    }, delay);
  }

  /**
   * Subclasses override this to add more fallback steps after the header.
   */
  public void onFallback() {
    onHeaderReadyFallback();
  }

  public void onHeaderReadyFallback() {
    if (imageGeneratorAddress != 0) {
      onHeaderReady(
              fallbackWidth,
              fallbackHeight,
              fallbackColorType,
              fallbackAlphaType,
              FlutterJNI.nativeGetNativeColorSpaceForSRGB());
    }
  }

  /**
   * The check before the lock is a quick exit; the check inside the lock makes sure only one of
   * onHeaderReady and onException reaches native code with this address, even when threads race.
   */
  public void onHeaderReady(int width, int height, int colorType, int alphaType, int colorSpace) {
    if (imageGeneratorAddress == 0) return;
    synchronized (this) {
      if (imageGeneratorAddress == 0) return;
      FlutterJNI.nativeExtendImageDecoderOnHeaderReady(
              imageGeneratorAddress,
              width, height, colorType, alphaType,
              colorSpace,
              FlutterJNI.nativeGetNativeColorSpaceForSRGB(),
              null);
      // Zeroing here under the lock is what turns every later delivery into a no-op.
      imageGeneratorAddress = 0;
    }
  }

  public void onException(int errorCode, String errorMessage) {
    if (imageGeneratorAddress == 0) return;
    synchronized (this) {
      if (imageGeneratorAddress == 0) return;
      // Errors use the same native entry point as success, but carry the stored fallback header
      // together with the error code and message.
      FlutterJNI.nativeExtendImageDecoderOnHeaderReady(
              imageGeneratorAddress,
              fallbackWidth, fallbackHeight,
              fallbackColorType, fallbackAlphaType,
              FlutterJNI.nativeGetNativeColorSpaceForSRGB(), errorCode, errorMessage);
      imageGeneratorAddress = 0;
    }
  }

  /**
   * The id is compared against ColorSpace.Named ordinals, which is what getColorSpace().getId()
   * returns for named spaces. LINEAR_EXTENDED_SRGB maps to scRGB, and any id that is not listed
   * maps to sRGB.
   */
  public static int getNativeColorSpaceFromBitmapConfig(int id) {
    if(id == ColorSpace.Named.SRGB.ordinal())
      return FlutterJNI.nativeGetNativeColorSpaceForSRGB();
    else if(id == ColorSpace.Named.DISPLAY_P3.ordinal())
      return FlutterJNI.nativeGetNativeColorSpaceForDisplayP3();
    else if(id == ColorSpace.Named.BT2020.ordinal())
      return FlutterJNI.nativeGetNativeColorSpaceForBt2020();
    else if(id == ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal())
      return FlutterJNI.nativeGetNativeColorSpaceForSCRGB();
    return FlutterJNI.nativeGetNativeColorSpaceForSRGB();
  }

  public static Bitmap.Config getColorTypeDefault() {
    return Bitmap.Config.ARGB_8888;
  }

  public static int getNativeColorTypeDefault() {
    return FlutterJNI.GetNativeColorTypeForARGB8888();
  }

  /**
   * A null config, or one not listed below, gets the ARGB_8888 default.
   */
  public static int getNativeColorTypeFromBitmapConfig(Bitmap.Config config) {
    if(config == null) return getNativeColorTypeDefault();
    switch (config) {
      case ARGB_8888:
        return FlutterJNI.GetNativeColorTypeForARGB8888();
      case ARGB_4444:
        return FlutterJNI.GetNativeColorTypeForARGB4444();
      case RGB_565:
        return FlutterJNI.GetNativeColorTypeForRGB565();
      case ALPHA_8:
        return FlutterJNI.GetNativeColorTypeForALPHA8();
      case RGBA_1010102:
        return FlutterJNI.GetNativeColorTypeForRGBA1010102();
      case RGBA_F16:
        return FlutterJNI.GetNativeColorTypeForRGBAF16();
    }
    return getNativeColorTypeDefault();
  }
}
