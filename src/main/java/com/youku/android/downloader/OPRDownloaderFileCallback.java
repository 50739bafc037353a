package com.youku.android.downloader;

/**
 * Outcome of a download saved to a file.
 */
public interface OPRDownloaderFileCallback {
    void OnOPRDownloaderFileReady(String filePath, int fileSize);

    void OnOPRDownloaderFileError(int errCode, String errDesc);
}
