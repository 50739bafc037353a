/*
 * Logs every IEnLoaderListener callback through DLog under the tag DefEnListener and takes no
 * other action. Each handler except onError first asks DLog.isPrintLog for its level, so a
 * filtered level skips the logging call.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.IEnLoaderListener;
import com.taobao.downloader.util.DLog;

public class DefaultEnLoaderListener implements IEnLoaderListener {

    public DefaultEnLoaderListener() {
    }

    @Override
    public void onStart() {
        if (DLog.isPrintLog(1)) {
            DLog.debug("DefEnListener", "onStart", null);
        }
    }

    @Override
    public void onCompleted(boolean fromCache, long downloadSize, String path) {
        if (DLog.isPrintLog(2)) {
            DLog.info("DefEnListener", "onCompleted", null,
                    "fromCache", fromCache,
                    "elapsed", downloadSize,
                    "cachePath", path);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Errors bypass the level check and are always logged.
        DLog.error("DefEnListener", "onError", null, "code", errorCode, "msg", errorMsg);
    }

    @Override
    public void onProgress(long finishedSize, long totalSize) {
        // The percentage is computed before the level check; multiplying before dividing keeps
        // integer precision, e.g. 30 of 120 gives 3000/120 = 25.
        int progress = (int) (finishedSize * 100 / totalSize);
        if (DLog.isPrintLog(0)) {
            DLog.verbose("DefEnListener", "onProgress", null, "progress", progress);
        }
    }

    @Override
    public void onPaused(boolean isNetworkLimit) {
        if (DLog.isPrintLog(2)) {
            DLog.info("DefEnListener", "onPaused", null, "isNetworkLimit", isNetworkLimit);
        }
    }

    @Override
    public void onCanceled() {
        if (DLog.isPrintLog(2)) {
            DLog.info("DefEnListener", "onCanceled", null);
        }
    }
}
