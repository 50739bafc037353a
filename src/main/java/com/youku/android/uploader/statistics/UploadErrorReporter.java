/*
 * Shares one cached thread pool on which upload error reports are sent.
 */
package com.youku.android.uploader.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadErrorReporter {
    public static ExecutorService executor = Executors.newCachedThreadPool();
}
