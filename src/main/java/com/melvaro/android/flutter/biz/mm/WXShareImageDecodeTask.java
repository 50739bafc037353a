/*
 * Turns a Bitmap into a compressed byte array on a background thread and hands the bytes to a
 * callback. decodeAsync builds the task with optional scaling to a target width and runs it on the
 * shared thread-pool executor. doInBackground scales the bitmap if asked, then passes it with
 * autoRecycle and maxSize to BitmapUtil.compressBitmap. onPostExecute delivers the result, which
 * is null for missing, zero-sized or failing input.
 */
package com.melvaro.android.flutter.biz.mm;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.melvaro.android.utils.BitmapUtil;

public class WXShareImageDecodeTask extends AsyncTask<Void, Void, byte[]> {
    public Bitmap bitmap;

    public int targetWidth;

    public boolean scale;

    public int maxSize;
    public boolean autoRecycle;

    public Callback callback;

    public WXShareImageDecodeTask(Bitmap bitmap, boolean scale, int targetWidth, int maxSize, boolean autoRecycle, Callback callback) {
        this.bitmap = bitmap;
        this.scale = scale;
        this.targetWidth = targetWidth;
        this.autoRecycle = autoRecycle;
        this.maxSize = maxSize;
        this.autoRecycle = autoRecycle;
        this.callback = callback;
    }

    /**
     * This constructor leaves scale false, so no resizing happens.
     */
    public WXShareImageDecodeTask(Bitmap bitmap, int maxSize, boolean autoRecycle, Callback callback) {
        this.bitmap = bitmap;
        this.maxSize = maxSize;
        this.autoRecycle = autoRecycle;
        this.callback = callback;
    }

    public static void decodeAsync(Bitmap bitmap, boolean scale, int targetWidth, int maxSize, boolean autoRecycle, Callback callback) {
        final WXShareImageDecodeTask task = new WXShareImageDecodeTask(bitmap, scale, targetWidth, maxSize, autoRecycle, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface Callback {
        void decodeResult(byte[] data);
    }

    @Override
    public byte[] doInBackground(Void... voids) {
        if (this.bitmap == null || this.bitmap.getWidth() == 0 || this.bitmap.getHeight() == 0) {
            return null;
        }
        byte[] bytes = null;
        try {
            if (this.scale) {
                int width = this.targetWidth;
                // Height keeps the aspect ratio: a 1000x500 bitmap with targetWidth 300 gives
                // 0.5*300 = 150. A ratio small enough to truncate to 0 makes createScaledBitmap
                // throw, and the catch turns that into a null result.
                int height = (int) ((this.bitmap.getHeight() * 1.0 / this.bitmap.getWidth()) * width);
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, width, height, true);
            }
            bytes = BitmapUtil.compressBitmap(this.bitmap, autoRecycle, maxSize);
        } catch (Exception e) {
            Log.e("WXShareImageDecodeTask", "doInBackground", e);
        }
        return bytes;
    }

    @Override
    public void onPostExecute(byte[] result) {
        if (callback != null) {
            callback.decodeResult(result);
        }
    }
}
