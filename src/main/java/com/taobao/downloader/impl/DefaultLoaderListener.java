/*
 * Logs each ILoaderListener callback through DLog under the tag DefListener, with no other effect;
 * it mirrors DefaultEnLoaderListener except that onCompleted has no path to log.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.ILoaderListener;
import com.taobao.downloader.util.DLog;

public class DefaultLoaderListener implements ILoaderListener {

    public DefaultLoaderListener() {
    }

    @Override
    public void onStart() {
        // Guarded calls log only when DLog.isPrintLog allows the given level, while onError logs
        // unconditionally.
        if (DLog.isPrintLog(1)) {
            DLog.debug("DefListener", "onStart", null);
        }
    }

    @Override
    public void onCompleted(boolean fromCache, long downloadSize) {
        if (DLog.isPrintLog(2)) {
            DLog.info("DefListener", "onCompleted", null, "fromCache", fromCache, "elapsed", downloadSize);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        DLog.error("DefListener", "onError", null, "code", errorCode, "msg", errorMsg);
    }

    @Override
    public void onProgress(long finishedSize, long totalSize) {
        // Integer percentage, multiplied before dividing: 45 of 90 finished gives 4500/90 = 50.
        int progress = (int) (finishedSize * 100 / totalSize);
        if (DLog.isPrintLog(0)) {
            DLog.verbose("DefListener", "onProgress", null, "progress", progress);
        }
    }

    @Override
    public void onPaused(boolean isNetworkLimit) {
        if (DLog.isPrintLog(2)) {
            DLog.info("DefListener", "onPaused", null, "isNetworkLimit", isNetworkLimit);
        }
    }

    @Override
    public void onCanceled() {
        if (DLog.isPrintLog(2)) {
            DLog.info("DefListener", "onCanceled", null);
        }
    }
}
