/*
 * Runs one download request on a worker thread, using a new LoaderEngine per run. It maps the
 * engine's outcome to a final request status and calls request.finish on completion, pause, cancel
 * or failure. Afterwards it derives traffic, size and speed figures for completed or failed
 * downloads. Ordering between tasks is delegated to the requests' own comparison.
 */
package com.taobao.downloader.engine;

import com.taobao.downloader.api.Request;
import com.taobao.downloader.util.AppMonitor;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderException;

import java.net.URL;

public class NetworkTask implements Runnable, Comparable<NetworkTask> {

    private static final String TAG = "NetworkTask";

    private final Request request;

    public NetworkTask(Request request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            if (DLog.isPrintLog(1)) {
                DLog.debug(TAG, "run start", request.getLogId());
            }
            request.listener.onStart();
            LoaderEngine loaderEngine = new LoaderEngine();
            loaderEngine.performRequest(request);
            if (request.getStatus() == Request.Status.STARTED) {
                String fileUrl = request.url;
                String from = request.from;
                request.setStatus(Request.Status.COMPLETED);
                request.finish();
            } else if (request.getStatus() == Request.Status.PAUSED || request.getStatus() == Request.Status.CANCELED) {
                request.finish();
            }
            if (DLog.isPrintLog(1)) {
                DLog.debug(TAG, "run end", request.getLogId(), "status", request.getStatus());
            }
        } catch (LoaderException e) {
            // A failure keeps the error code in response.state and the message in response.path
            // before the request is marked FAILED and finished.
            e.printStackTrace();
            DLog.error(TAG, "run fail", request.getLogId(), "errorCode", e.getErrorCode(), "errorMsg", e.getMessage());
            String fileUrl = request.url;
            String errorCode = String.valueOf(e.getErrorCode());
            String errorMsg = e.getMessage();
            String from = request.from;
            errorCode = String.valueOf(e.getErrorCode());
            errorMsg = e.getMessage();
            request.response.state = e.getErrorCode();
            request.response.path = e.getMessage();
            request.setStatus(Request.Status.FAILED);
            request.finish();
        }

        // Figures are derived only for final COMPLETED or FAILED states; any exception here, such
        // as a malformed URL, is swallowed so it cannot affect the finished request.
        try {
            if (request.getStatus() == Request.Status.COMPLETED || request.getStatus() == Request.Status.FAILED) {
                AppMonitor.DownloadStat stat = new AppMonitor.DownloadStat();
                // downloaderStat
                String fileUrl = request.url;
                URL url = new URL(request.url);
                String host = url.getHost();
                boolean isHttps = "https".equals(url.getProtocol());
                boolean success = request.getStatus() == Request.Status.COMPLETED;
                long contentLength = request.response.downloadSize;
                long rate = 0;
                // Size in whole MiB, truncated: 3,500,000 bytes gives 3. Files under 1 MiB leave
                // 0.
                if (contentLength >= 1024 * 1024) {
                    rate = contentLength / (1024 * 1024);
                }
                String from = request.from;
                long length = request.response.downloadSize;
                length = length > 0 ? length : 0;
                stat.traffic = request.receivedBytes;
                long cost = System.currentTimeMillis() - request.startTime;
                // Speed is in KB per second with integer division and at least one second of time.
                // For example, 5,000,000 bytes over 10,000 ms gives 5000 / 10 = 500.
                long rate_temp = length / 1000;// kb
                long time_temp = cost / 1000;// s
                long speedRate = rate_temp / Math.max(time_temp, 1);
                long connectCost = request.connectCost;
                if (request.getStatus() == Request.Status.FAILED) {
                    String errorCode = String.valueOf(request.response.state);
                    String errorMsg = request.response.path;
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public int compareTo(NetworkTask another) {
        return this.request.compareTo(another.request);
    }

}
