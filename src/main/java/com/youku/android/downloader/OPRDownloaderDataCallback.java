package com.youku.android.downloader;

/**
 * Outcome of a download kept in memory.
 */
public interface OPRDownloaderDataCallback {
    void OnOPRDownloaderDataReady(byte[] result);

    void OnOPRDownloaderDataError(int errCode, String errDesc);
}
