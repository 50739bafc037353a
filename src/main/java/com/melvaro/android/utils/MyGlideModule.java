/*
 * App-wide Glide setup. It picks the default bitmap decode format by SDK level and sets a 400 MiB
 * disk cache in a glide folder inside the app cache directory.
 */
package com.melvaro.android.utils;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    //这里可以进行一些全局配置

    public final RequestOptions requestOptions = new RequestOptions();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {//应用配置
        //低版本系统默认使用RGB_565，其余使用ARGB_8888
        if (DevicesUtils.getSdkVersion() < Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setDefaultRequestOptions(requestOptions.format(DecodeFormat.PREFER_RGB_565));
        } else {
            builder.setDefaultRequestOptions(requestOptions.format(DecodeFormat.PREFER_ARGB_8888));
        }
        //设置图片的磁盘缓存
        File cacheDir = context.getCacheDir();//得到缓存文件
        // 400 * 1024 * 1024 is 419,430,400 bytes, which fits in an int.
        int diskCacheSize = 400 * 1024 * 1024;//分配的可用储存空间
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getPath(), "glide", diskCacheSize));
    }
}
