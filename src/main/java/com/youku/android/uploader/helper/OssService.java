/*
 * Loading Singleton runs its static block, which builds one OssService. The constructor logs any
 * throwable from its setup under the YKUploadSDK tag.
 */
package com.youku.android.uploader.helper;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * OSS 相关的业务封装
 */
public class OssService {

    public static class Singleton {
        static {
            new OssService();
        }
    }

    public OssService() {
        new ConcurrentHashMap<>();
        try {
            throw null;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("YKUploadSDK", Log.getStackTraceString(e));
        }
    }
}
