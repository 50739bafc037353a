/*
 * Adapts the loader callbacks for one request into DownloadListener calls, passing request.state
 * with each event. Every callback does nothing when listener is null. suppressFinish lets a
 * subclass stop the per-request onFinish and percentage calls.
 */
package com.taobao.downloader.request;

import com.taobao.downloader.api.Request;
import com.taobao.downloader.inner.IEnLoaderListener;

/**
 * 接管LoaderListener，转换为提供给外部业务的listener
 */
@Deprecated
public class TBLoaderListener implements IEnLoaderListener {
    public Request request;
    public DownloadListener listener;
    public boolean suppressFinish = false;
    public boolean networkLimit = false;

    public TBLoaderListener(Request request, boolean networkLimit, DownloadListener listener) {
        this.request = request;
        this.networkLimit = networkLimit;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (null != listener) {
            // Start reports the state with true; cancel and a user pause report it with false.
            listener.onDownloadStateChange(request.state, true);
        }
    }

    @Override
    public void onCompleted(boolean fromCache, long downloadSize, String path) {
        if (null != listener) {
            listener.onDownloadFinish(request.state, path);
            // onDownloadFinish always fires, and onFinish(true) fires only when it is not
            // suppressed.
            if (!suppressFinish) {
                listener.onFinish(true);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (null != listener) {
            listener.onDownloadError(request.state, errorCode, errorMsg);
            if (!suppressFinish) {
                listener.onFinish(false);
            }
        }
    }

    @Override
    public void onProgress(long finishedSize, long totalSize) {
        if (!suppressFinish && null != listener) {
            // Multiplying before dividing keeps precision: 30 of 120 gives 25.
            int progress = (int) (finishedSize * 100 / totalSize);
            listener.onDownloadProgress(progress);
        }
    }

    @Override
    public void onPaused(boolean isNetworkLimit) {
        if (null != listener) {
            // A network-limit pause reaches onNetworkLimit only when networkLimit is enabled and
            // is otherwise dropped.
            if (networkLimit && isNetworkLimit) {
                listener.onNetworkLimit(2, new Param(), null);
            } else if (!isNetworkLimit) { //主动暂停
                listener.onDownloadStateChange(request.state, false);
            }
        }
    }

    @Override
    public void onCanceled() {
        if (null != listener) {
            listener.onDownloadStateChange(request.state, false);
        }
    }
}
