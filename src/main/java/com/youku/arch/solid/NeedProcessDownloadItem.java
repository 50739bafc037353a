package com.youku.arch.solid;

import java.io.File;

/**
 * Something Solid downloads and then has to process: a so group (its zip is unzipped) or a
 * single so (md5 checked, or run through its processors).
 */
public interface NeedProcessDownloadItem {

    boolean isFromDynamicSo();

    /**
     * Called on the Solid executor with the downloaded file.
     */
    void process(File downloadedFile);

    /**
     * Called on the Solid executor when the download failed.
     */
    void downloadFail(String errorMsg);
}
