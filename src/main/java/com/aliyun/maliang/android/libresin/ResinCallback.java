package com.aliyun.maliang.android.libresin;

import androidx.annotation.Keep;

/**
 * What the resin engine reports about a material download (progress, completion, error); the engine calls these
 * from native code. Nothing to do by default.
 */
@Keep
public class ResinCallback {

    public void onDownloadCompleteCallback(int type, String id, String version, String path, String[] files) {
    }

    public void onDownloadErrorCallback(int errorCode, String requestId, String requestType, String remoteUrl, String errorMsg) {
    }

    public void onDownloadProgressCallback(int taskIndex, String requestId, String requestType, String remoteUrl, int progress, int tasks) {
    }
}
