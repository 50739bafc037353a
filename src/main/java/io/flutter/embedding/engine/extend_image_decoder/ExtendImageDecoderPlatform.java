/*
 * Decodes images with the Android platform and reports the results through a responser. The sync
 * path uses BitmapFactory, reading from a file path or from the byte buffer, and can stop after
 * the bounds. The async path runs on a shared thread pool; it uses ImageDecoder on API 28 and
 * above and the sync path below that. Both paths work out the width, height, native color type and
 * color space, and map failures to negative error codes. In bounds-only mode they send any bitmap
 * first and then the header or an error; in full mode they send either an error or the bitmap. The
 * capability flags mark async as the preferred mode.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExtendImageDecoderPlatform extends ExtendImageDecoder {
  private static final String TAG = "ExtendImageDecoderPlatform";

  /**
   * When all 8 threads are busy and the 100-slot queue is full, execute throws
   * RejectedExecutionException (the default abort policy), and decodeImageAsync reports that as
   * -107. Idle threads exit after 5 seconds because there are no core threads.
   */
  public static final ThreadPoolExecutor threadPoolExecutor =
          new ThreadPoolExecutor(
                  0, // 核心线程池大小
                  8, // 最大线程池大小
                  5, // 线程池中超过corePoolSize数目的空闲线程最大存活时间；可以allowCoreThreadTimeOut(true)使得核心线程有效时间
                  TimeUnit.SECONDS, // keepAliveTime参数的时间单位
                  new LinkedBlockingQueue<Runnable>(100)); //用来缓存任务的队列  


  /**
   * Sync is supported but not preferred; supportAsync and preferAsync below mark async as the
   * preferred mode.
   */
  public boolean preferSync() {
    return false;
  }

  public boolean supportSync() {
    return true;
  }

  public void decodeImageSync(@NonNull ByteBuffer byteBuffer,
                              String path,
                              int requestFrameIndex, int requestSampleSize,
                              int requestWidth, int requestHeight,
                              int requestcolorTypeAlpha, int requestcolorTypeOpaque, int requestcolorSpace,
                              @NonNull FlutterEngine.ExtendImageDecoderResponser responser,
                              boolean inJustDecodeBounds) {
    // -1 stays the value if decoding throws before any size is read.
    int width = -1;
    int height = -1;
    int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
    int colorSpace = FlutterJNI.nativeGetNativeColorSpaceForSRGB();
    int errorCode = 0;
    Bitmap decodeBitmap = null;
    String errorMessage = "";
    do {
      try {
        // Decode an input stream into a bitmap.
        // If the input stream is null, or cannot be used to decode a bitmap, the function returns
        // null.
        // The stream's position will be where ever it was after the encoded data was read.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The preferred color space and config are set only when the request differs from sRGB; an
        // sRGB request keeps BitmapFactory's defaults.
        if(requestcolorSpace != FlutterJNI.nativeGetNativeColorSpaceForSRGB()) {
          options.inPreferredColorSpace = WCGTranslateColorSpace(requestcolorSpace);
          options.inPreferredConfig = WCGTranslateColorType(requestcolorTypeAlpha);
        }
        // With bounds only, BitmapFactory returns null and fills outWidth, outHeight and outConfig
        // instead.
        options.inJustDecodeBounds = inJustDecodeBounds;
        Bitmap bitmap;
        // A null or empty path means the data is read from the byte buffer.
        if(path == null || path.isEmpty())
          bitmap = BitmapFactory.decodeStream(new FlutterEngine.ByteBufferBackedInputStream(byteBuffer), null, options);
        else 
          bitmap = BitmapFactory.decodeFile(path, options);
        // When the data cannot be decoded, BitmapFactory leaves outWidth at -1, which the check
        // below turns into -101.
        width = bitmap != null ? bitmap.getWidth() : options.outWidth;
        height = bitmap != null ? bitmap.getHeight() : options.outHeight;
        colorType =
            bitmap != null
                ? ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(
                    bitmap.getConfig())
                : ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(
                    options.outConfig);
        // Width is checked first, so when both sizes are bad only -101 is reported.
        if (width <= 0) {
          errorCode = -101;
          errorMessage = "width is error:" + width;
        } else if (height <= 0) {
          errorCode = -102;
          errorMessage = "height is error:" + height;
        }
        decodeBitmap = bitmap;
      } catch (Throwable e) {
        Log.e(TAG, "Failed to decode image", e);
        errorCode = -103;
        errorMessage = e.toString();
      }
    } while (false);
    // The color space comes only from a real bitmap; in bounds-only mode, where no bitmap is
    // returned, it stays sRGB.
    if (decodeBitmap != null) {
      colorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(
        decodeBitmap.getColorSpace().getId());
    }

    // In bounds mode a bitmap, if there is one, is handed over with referCache true before the
    // header or the error is sent.
    if (inJustDecodeBounds) {
      if (decodeBitmap != null) responser.onBitmapReady(decodeBitmap, true, true);
      if (errorCode != 0) {
        responser.onException(errorCode, errorMessage);
        return;
      }
      responser.onHeaderReady(width, height, colorType, 0,
              colorSpace);
    } else {
      // In full mode an error means only the exception is sent and the bitmap is never handed
      // over.
      if (errorCode != 0) {
        responser.onException(errorCode, errorMessage);
        return;
      }
      responser.onBitmapReady(decodeBitmap, true, false);
    }
  }

  public boolean supportAsync() {
    return true;
  }

  public boolean preferAsync() {
    return true;
  }

  // 是否需要尝试使用库做fallback
  public boolean isFallbackDecoder() {
    return true;
  }

  // 是否可以忽略异常，解码上传不上报
  public boolean preferIgnoreException() {
    return true;
  }

  /**
   * Returns as soon as the work is queued; all results reach the responser from a pool thread.
   */
  public void decodeImageAsync(@NonNull ByteBuffer byteBuffer,
                               String path,
                               int requestFrameIndex, int requestSampleSize,
                               int requestWidth, int requestHeight,
                               int requestcolorTypeAlpha, int requestcolorTypeOpaque, int requestcolorSpace,
                               @NonNull FlutterEngine.ExtendImageDecoderResponser responser,
                               boolean justDecodeBounds) {
    try {
      Runnable decodeRunnable = new Runnable() {
        public void run() {
          // ImageDecoder requires API 28 (P), so older devices run the BitmapFactory path on this
          // pool thread.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            decodeImageSync(byteBuffer,
                    path,
                    requestFrameIndex, requestSampleSize,
                    requestWidth, requestHeight,
                    requestcolorTypeAlpha, requestcolorTypeOpaque, requestcolorSpace,
                    responser, justDecodeBounds);
            return;
          }
          int width = -1;
          int height = -1;
          int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
          int colorSpace = FlutterJNI.nativeGetNativeColorSpaceForSRGB();
          int errorCode = 0;
          Bitmap decodeBitmap = null;
          String errorMessage = "";
          // The source is built only from the byte buffer, so path is not used on this branch.
          ImageDecoder.Source source = ImageDecoder.createSource(byteBuffer);
          do {
            try {
              Bitmap bitmap =
                  ImageDecoder.decodeBitmap(
                      source,
                      (ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source s) -> {
                        ColorSpace imageColorSpace = info.getColorSpace();
                        if (imageColorSpace != null) {
                          if (imageColorSpace.isWideGamut()) {
                            decoder.setTargetColorSpace(WCGTranslateColorSpace(requestcolorSpace));
                          }
                        }
                        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_DEFAULT);
                      });
              // A null bitmap gives a size of -1 and so error -104.
              width = bitmap != null ? bitmap.getWidth() : -1;
              height = bitmap != null ? bitmap.getHeight() : -1;
              if (bitmap != null) {
                colorType = ExtendImageDecoderHeaderResponser
                        .getNativeColorTypeFromBitmapConfig(bitmap.getConfig());
                colorSpace =
                    ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(
                        bitmap.getColorSpace().getId());
              }
              if (width <= 0) {
                errorCode = -104;
                errorMessage = "width is error:" + width;
              } else if (height <= 0) {
                errorCode = -105;
                errorMessage = "height is error:" + height;
              }
              decodeBitmap = bitmap;
              // justDecodeBounds still decodes the full bitmap here; only the order of reporting
              // differs, as in the sync path.
              if(justDecodeBounds) {
                if (decodeBitmap != null) responser.onBitmapReady(decodeBitmap, true, true);
                if (errorCode != 0) {
                  responser.onException(errorCode, errorMessage);
                  return;
                }
                responser.onHeaderReady(width, height, colorType, 0,
                        colorSpace);
              } else {
                if (errorCode != 0) {
                  responser.onException(errorCode, errorMessage);
                  return;
                }
                responser.onBitmapReady(decodeBitmap, true, false);
              }
            } catch (Throwable e) {
              Log.e(TAG, "Failed to decode image", e);
              responser.onException(-106, e.toString());
              responser.fallbackIfNeeded(0);
            }
          } while (false);
        }
      };

      // Can throw when the pool is saturated; that is handled just below as -107.
      threadPoolExecutor.execute(decodeRunnable);
    } catch (Throwable e) {
      Log.e(TAG, "Failed to decode image", e);
      responser.onException(-107, e.toString());
      responser.fallbackIfNeeded(0);
      return;
    }
  }
}
