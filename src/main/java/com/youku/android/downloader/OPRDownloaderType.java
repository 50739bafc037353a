package com.youku.android.downloader;

/**
 * The downloaders the engine can ask for; the engine sends the ordinal, so the order is fixed.
 */
public enum OPRDownloaderType {
    OPR_DOWNLOADER_TYPE_NETWORKSDK,
    OPR_DOWNLOADER_TYPE_HTTP,
    OPR_DOWNLOADER_TYPE_XCDN
}
