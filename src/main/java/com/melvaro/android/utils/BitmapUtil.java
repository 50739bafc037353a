/*
 * Encodes a Bitmap as JPEG bytes and lowers the quality in one step to get near a byte limit.
 */
package com.melvaro.android.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 压缩图片
     *
     * @return byte[] 如果是null说明处理失败了
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean autorecycle, int maxsize) {
        // Null or recycled input returns null before any stream is made.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream stream = null;
        try {
            //质量压缩方法，这里100表示不压缩
            //把压缩后的数据存放到baos中
            stream = new ByteArrayOutputStream();

            int quality = 100;
            // A maxsize of zero or less skips the measuring pass and leaves quality at 100.
            if (maxsize > 0) {
                //先全部压缩一次
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                //计算出压缩质量
                int targetSize = stream.toByteArray().length;
                //如果原始大小小于限定大小，不压
                if (targetSize > maxsize) {
                    // Quality shrinks in proportion to the size ratio. A 500,000-byte full-quality
                    // encode with maxsize 100,000 gives 100000/500000*100 = 20. The new encode is
                    // not measured again against maxsize.
                    quality = (int) (maxsize * 1.0d / targetSize * 100);
                }
                //避免压了个寂寞。。。
                if (quality <= 0) {
                    // For example, maxsize 1,000 against 200,000 bytes gives 0.5, which becomes 0
                    // as an int and is then raised to 1.
                    quality = 1;
                }
            }

            //质量不为100时按计算出的质量重新压缩
            if (quality != 100) {
                // A new stream replaces the measured one, so the second encode does not add onto
                // the first.
                stream.close();
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }

            // Recycling comes after the last encode. When autorecycle is true, the caller's bitmap
            // can't be used afterwards.
            if (autorecycle) {
                bitmap.recycle();
            }

            stream.flush();
            //取出压缩后的数据
            return stream.toByteArray();
        } catch (IOException e) {
            e.getLocalizedMessage();
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, once the finally block has closed the stream.
        return null;
    }


}
