package com.youku.arch.solid.download;

import java.io.File;
import java.io.IOException;

/**
 * Downloads Solid files. Called on the Solid executor, so it may block.
 */
public interface IDownloader {

    /**
     * Downloads item.url to item.outputFolder/item.outputName and returns that file.
     */
    File download(DownloadItem item) throws IOException;
}
