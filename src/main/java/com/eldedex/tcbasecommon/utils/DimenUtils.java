/*
 * Returns the pixel size of a dimension resource. Nonzero results are cached in a shared LruCache
 * keyed by resource id, which holds up to 100 entries.
 */
package com.eldedex.tcbasecommon.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DimenRes;
import androidx.collection.LruCache;

public class DimenUtils {

    public static LruCache<Integer, Integer> dimenCache = new LruCache<>(100);

    /**
     * 获取尺寸资源的像素值并缓存，资源不存在时返回0
     */
    public static int getDimensionPixels(Context application, @DimenRes int resId) {
        if (application == null) {
            return 0;
        }
        Integer value = dimenCache.get(resId);
        try {
            // Zero is never stored in the cache, so a resource that resolves to 0 px is looked up
            // again on every call.
            if (value == null || value == 0) {
                value = application.getResources().getDimensionPixelSize(resId);
            }
            if (value != 0) {
                dimenCache.put(resId, value);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }
}
