// Part of the Phenix stand-in (not served): reads an image's bytes (http(s) through the disk cache and HTTP loader,
// content/android.resource through the ContentResolver, file paths directly) and decodes them within a size limit.
package com.taobao.phenix.chain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.taobao.pexode.Pexode;
import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.tcommon.core.BytesPool;
import com.taobao.tcommon.log.FLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class ImageFetch {
    private ImageFetch() {
    }

    static byte[] fetchBytes(ImageRequest request, Context context, HttpLoader httpLoader,
                             DiskCacheSupplier diskCacheSupplier) throws IOException {
        String url = request.getPath();
        if (url == null || url.trim().isEmpty()) {
            throw new FileNotFoundException("empty image url");
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            DiskCache cache = diskCacheSupplier != null ? diskCacheSupplier.get() : null;
            String key = request.getCacheKey();
            byte[] bytes = cache != null ? cache.get(key) : null;
            if (bytes != null) {
                FLog.d("Phenix", "disk cache hit %s", url);
                return bytes;
            }
            bytes = httpLoader.load(url);
            if (cache != null) {
                cache.put(key, bytes);
            }
            return bytes;
        }
        if ("content".equalsIgnoreCase(scheme) || "android.resource".equalsIgnoreCase(scheme)) {
            if (context == null) {
                throw new FileNotFoundException("no context to open " + url);
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException(url);
            }
            return readAll(in);
        }
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = scheme == null ? url : uri.getPath();
            return readAll(new FileInputStream(path));
        }
        throw new FileNotFoundException("unsupported image url " + url);
    }

    static Bitmap decode(byte[] data, ImageRequest request) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int maxW = request.getMaxWidth();
        int maxH = request.getMaxHeight();
        if (maxW > 0 && maxH > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= maxW && bounds.outHeight / (sample * 2) >= maxH) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        Bitmap bitmap = Pexode.decode(data, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + request.getPath());
        }
        return bitmap;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        BytesPool pool = Pexode.getBytesPool();
        byte[] buffer = pool != null ? pool.offer(16 * 1024) : new byte[16 * 1024];
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (pool != null) {
                pool.release(buffer);
            }
        }
    }
}
