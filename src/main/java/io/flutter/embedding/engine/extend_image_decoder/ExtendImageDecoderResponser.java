/*
 * Adds a native bitmap callback to the header responder. onBitmapReady and onException each
 * deliver at most once and then clear callbackAddress. waitForBitmap decides whether sending a
 * bitmap also uses up the generator address. The fallback sends the stored header first and then
 * the stored bitmap.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderResponser extends ExtendImageDecoderHeaderResponser {
  public long callbackAddress;
  public Bitmap fallbackBitmap;
  public boolean fallbackCanRecycle;
  public boolean fallbackCanCache;
  public final boolean waitForBitmap;

  public ExtendImageDecoderResponser(long imageGeneratorAddress,
                                     long callbackAddress,
                                     int width, int height, int colorType, int alphaType,
                                     Bitmap bitmap,
                                     boolean canRecycle, boolean canCache, boolean waitForBitmap) {
    super(imageGeneratorAddress, width, height, colorType, alphaType);
    this.callbackAddress = callbackAddress;
    this.fallbackBitmap = bitmap;
    this.fallbackCanRecycle = canRecycle;
    this.fallbackCanCache = canCache;
    this.waitForBitmap = waitForBitmap;
  }

  @Override
  public boolean shouldFallback() {
    // A result is still owed while either the callback address or the generator address is
    // nonzero.
    return callbackAddress != 0 || super.shouldFallback();
  }

  @Override
  public void onFallback() {
    onHeaderReadyFallback();
    onBitmapReadyFallback();
  }

  public void onBitmapReadyFallback() {
    if (callbackAddress != 0) {
      onBitmapReady(fallbackBitmap, fallbackCanRecycle, fallbackCanCache);
    }
  }

  public void onBitmapReady(Bitmap bitmap, boolean canRecycle, boolean referCache) {
    // A bitmap can still be sent without a callback when the generator address is set and
    // referCache is true. For example, callback 0, generator nonzero and referCache true is sent
    // with callback 0.
    if(callbackAddress == 0 && (imageGeneratorAddress == 0 || !referCache)) return;
    synchronized (this) {
      if(callbackAddress == 0 && (imageGeneratorAddress == 0 || !referCache)) return;
      FlutterJNI.nativeExtendImageDecoderOnBitmapReady(
              callbackAddress,
              imageGeneratorAddress,
              bitmap, canRecycle, referCache, 0, null);
      callbackAddress = 0;
      // When waitForBitmap is false the generator address is kept, so a later header call can
      // still be delivered.
      if(waitForBitmap) imageGeneratorAddress = 0;
    }
  }

  @Override
  public void onException(int errorCode, String errorMessage) {
    // Without a callback, the error goes through the base class's header error path.
    if (callbackAddress == 0) {
      super.onException(errorCode, errorMessage);
      return;
    }
    synchronized (this) {
      if (callbackAddress == 0) return;
      // Sends the stored fallback bitmap with the error but leaves imageGeneratorAddress set, so a
      // header can still be sent afterwards.
      FlutterJNI.nativeExtendImageDecoderOnBitmapReady(
          callbackAddress,
          imageGeneratorAddress,
          fallbackBitmap,
          fallbackCanRecycle, fallbackCanCache,
              errorCode, errorMessage);
      callbackAddress = 0;
    }
  }
}
