package com.youku.android.downloader;

import androidx.annotation.Keep;

/**
 * A download the engine asks for (message 80): its native pointer, the url, the folder to save
 * into (empty: keep in memory) and the OPRDownloaderType ordinal.
 */
@Keep
public class OPRDownloaderData {
    public long mDataPointer;
    public String mUrl;
    public String mFolder;
    public int mDownloadType;
}
