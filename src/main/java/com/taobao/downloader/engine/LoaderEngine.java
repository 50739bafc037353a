/*
 * Downloads one request's file over a pluggable connection into a temp file in the cache
 * directory, checks it, then renames it to the target name. performRequest drives each attempt: it
 * prepares the directories, calls getConnection to open, range-request and validate the response,
 * then calls saveData to stream the body to the temp file. The tempFile field carries the current
 * temp file between these calls, so getConnection and saveData only work after performRequest has
 * set it. Failures are LoaderExceptions with numeric codes, and the retry loop uses those codes to
 * decide whether to try again.
 */
package com.taobao.downloader.engine;

import android.os.StatFs;
import android.text.TextUtils;

import com.taobao.downloader.api.ReqQueueReceiver;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.impl.DefaultHurlNetConnection;
import com.taobao.downloader.impl.Response;
import com.taobao.downloader.inner.IBaseLoaderListener;
import com.taobao.downloader.inner.ICustomFileChecker;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.util.DLog;
import com.taobao.downloader.util.LoaderException;
import com.taobao.downloader.util.Md5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class LoaderEngine {

    /**
     * Set by performRequest before each attempt and read by getConnection and the verification
     * steps. Its length is the resume offset for range requests.
     */
    public File tempFile;

    /**
     * Pauses a WIFI-only request when the current network is MOBILE, setting pausedByNetwork so
     * the pause can be told apart from a user stop. The return value reflects the request status
     * after that possible pause, and saveData calls this before every chunk.
     */
    public final boolean checkReqStopOrCancel(Request request) {
        if (request.network == Request.Network.WIFI && ReqQueueReceiver.currentNetwork == Request.Network.MOBILE) {
            DLog.warn("LoaderEngine", "checkReqStopOrCancel not allow in illegal network", request.getLogId(),
                    "curNetwork", ReqQueueReceiver.currentNetwork, "request.network", request.network);
            request.pausedByNetwork = true;
            request.setStatus(Request.Status.PAUSED);
        }
        return request.isStoppedOrCanceled();
    }

    /**
     * Creates and connects the request's connection, asking for a byte range when resuming,
     * and checks the response code and content length
     */
    public final INetConnection getConnection(Request request) throws LoaderException {

        INetConnection conn;
        try {
            // The connection class is created by reflection. A null result or any Throwable falls
            // back to DefaultHurlNetConnection, so this step never fails the download.
            conn = request.netConnectionClass.newInstance();
            if (conn == null) {
                DLog.warn("LoaderEngine", "getConnection", request.getLogId(), "use default HurlNetConnection");
                conn = new DefaultHurlNetConnection();// If there is a problem with custom connection, the default is used
            }
        } catch (Throwable e) {
            DLog.exception("LoaderEngine", "getConnection", request.getLogId(), e);
            DLog.warn("LoaderEngine", "getConnection", request.getLogId(), "use default HurlNetConnection");
            conn = new DefaultHurlNetConnection();// If there is a problem with custom connection, the default is used
        }

        if (DLog.isPrintLog(0)) {
            DLog.verbose("LoaderEngine", "getConnection", request.getLogId(), "connection.type", conn.getClass().getSimpleName());
        }

        // open connection
        try {
            // A request without a method is sent as GET.
            Request.Method method = request.method == null ? Request.Method.GET : request.method;
            conn.openConnection(method.name(), request.url, request.config.getConnectTimeout(), request.config.getReadTimeout(), request.headers);
        } catch (IOException e) {
            throw new LoaderException(-4, e);
        }

        // Analyze which parts of the file are downloaded, and how many bytes have been downloaded
        long finishedSize;
        // When resuming, the bytes already in the temp file are the start offset. For example, a
        // 4096-byte temp file gives "bytes=4096-". If the known size is 10000 and the temp file
        // already holds 10000 or more bytes, it is deleted and the download starts again at 0.
        if (request.useRange) {
            if (tempFile.exists()) {
                finishedSize = tempFile.length();
                if (request.size != 0 && finishedSize >= request.size) {
                    tempFile.delete();
                    finishedSize = 0;
                }
            } else {
                finishedSize = 0;
            }
            request.response.finishingSize = finishedSize;
            String rangeHeader = "bytes=" + finishedSize + "-";
            if (DLog.isPrintLog(2)) {
                DLog.info("LoaderEngine", "getConnection", request.getLogId(), "Range", rangeHeader);
            }
            conn.addRequestProperty("Range", rangeHeader);
        } else {
            DLog.warn("LoaderEngine", "getConnection", request.getLogId(), "not need Range download");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }

        try {
            conn.setBody(null, null);
        } catch (IOException e) {
            throw new LoaderException(-5, e);
        }

        // call connect
        try {
            conn.connect();
        } catch (IOException e) {
            throw new LoaderException(-6, e);
        }

        int responseCode = 0;
        try {
            responseCode = conn.getResponseCode();
        } catch (IOException e) {
            throw new LoaderException(-2, e);
        }

        if (DLog.isPrintLog(1)) {
            DLog.debug("LoaderEngine", "getConnection", request.getLogId(), "responseCode", responseCode);
        }

        // 206 means the server honored the range, so finishingSize keeps the resume offset
        // computed above.
        if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
            if (DLog.isPrintLog(1)) {
                DLog.debug("LoaderEngine", "getConnection", request.getLogId(), "support Range download");
            }
        } else if (responseCode == HttpURLConnection.HTTP_OK) {
            // no need to resume downloading
            if (tempFile.exists()) {
                tempFile.delete();
            }
            request.response.finishingSize = 0;
            if (request.useRange) {
                DLog.warn("LoaderEngine", "getConnection", request.getLogId(), "not support Range download");
            }
            request.useRange = false;
        } else {
            // A 416 means the stored offset is not valid for the server. Deleting the temp file
            // lets a retry start from 0 instead of sending the same range again.
            if (responseCode == 416) {// Requested Range Not Satisfiable
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            conn.disconnect();
            throw new LoaderException(responseCode, "connection responseCode error:" + responseCode);
        }

        String contentLengthValue = conn.getHeaderField("Content-Length");
        // Only requests with requireContentLength fail on a missing header; others continue with
        // an unknown length.
        if (TextUtils.isEmpty(contentLengthValue) && request.requireContentLength) {
            conn.disconnect();
            throw new LoaderException(-40, "not exist Content-Length");
        }
        // Stays -1 when the header is absent, not all digits, or does not parse as a long, which
        // means unknown length downstream.
        long contentLength = -1;
        if (!TextUtils.isEmpty(contentLengthValue) && TextUtils.isDigitsOnly(contentLengthValue)) {
            try {
                contentLength = Long.valueOf(contentLengthValue);
            } catch (Exception e) {
                // ignore
            }
        }
        request.response.downloadSize = contentLength;

        String contentRangeValue = conn.getHeaderField("Content-Range");
        if (DLog.isPrintLog(1)) {
            DLog.debug("LoaderEngine", "getConnection", request.getLogId(), "Content-Length", contentLengthValue, "Content-Range", contentRangeValue);
        }

        String contentEncoding = conn.getHeaderField("Content-Encoding");
        if ("gzip".equals(contentEncoding)) {
            DLog.warn("LoaderEngine", "getConnection", request.getLogId(), "final zip file as Content-Encoding=gzip");
        }

        // An unknown length skips the free-space check, so progress callbacks in saveData are also
        // skipped.
        if (contentLength <= 0) {
            String transferEncodingValue = conn.getHeaderField("Transfer-Encoding");
            if (DLog.isPrintLog(1)) {
                DLog.debug("LoaderEngine", "getConnection perhaps already auto handle gzip, no onProgress callback.", request.getLogId(),
                        "Transfer-Encoding", transferEncodingValue, "Content-Encoding", contentEncoding);
            }
        } else {
            long availableExternalMemorySize = 0;
            // Compares the remaining body length with free bytes on the cache path's file system.
            // Code -12 is not retried by performRequest.
            availableExternalMemorySize = new StatFs(request.cachePath).getAvailableBytes();
            if (contentLength > availableExternalMemorySize) {
                conn.disconnect();
                throw new LoaderException(-12, "connection Content-Length:" + contentLength);
            }
        }

        // On a resumed download the full size is the offset plus the remaining body, e.g. 4096 +
        // 5904 = 10000. Otherwise totalSize equals the body length, which may be -1.
        if (request.useRange && contentLength >= 0) {
            request.response.totalSize = request.response.finishingSize + contentLength;
        } else {
            request.response.totalSize = contentLength;
        }

        return conn;
    }

    /**
     * Retries failed attempts after a 500 ms pause, up to the configured retry count, and rethrows
     * the last LoaderException. It returns normally when the file is in place or when the request
     * was stopped or canceled.
     */
    public void performRequest(Request request) throws LoaderException {
        int retryCount = 0;
        LoaderException loaderException;
        while (true) {
            try {
                if (checkReqStopOrCancel(request)) {
                    DLog.warn("LoaderEngine", "performRequest break", request.getLogId());
                    return;
                }

                // Ensure that the target file and temporary file are prepared
                // targetFile = cachePath/fileName
                final File targetFile = new File(request.cachePath, request.fileName);
                // Any earlier file at the target path is removed before downloading so that the
                // final rename can succeed.
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                final File cacheDir = new File(request.cachePath);
                if (cacheDir.exists()) {
                    if (!cacheDir.isDirectory()) {
                        DLog.warn("LoaderEngine", "performRequest break", request.getLogId(), "reason", "cachePath is not directory");
                        throw new LoaderException(-13, "cachePath is not directory");
                    }
                } else {
                    if (!cacheDir.mkdirs()) {
                        DLog.warn("LoaderEngine", "performRequest break", request.getLogId(), "reason", "cachePath mkdirs fail");
                        throw new LoaderException(-13, "cachePath mkdirs fail");
                    }
                }

                // tempFile = cacheDir/md5(cacheKey).temp
                tempFile = new File(cacheDir, Md5Util.getStringMd5(request.getCacheKey()) + ".temp");
                if (!tempFile.exists()) {
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        DLog.warn("LoaderEngine", "performRequest", "fail create tempFile");
                    }
                }

                INetConnection conn = null;
                RandomAccessFile randomFile = null;
                try {
                    if (DLog.isPrintLog(2)) {
                        DLog.info("LoaderEngine", "performRequest start", request.getLogId(), "curRetryCount", retryCount);
                    }
                    long startTime = System.currentTimeMillis();
                    // connectCost covers creating, opening and connecting, up to header checks.
                    conn = getConnection(request);
                    request.connectCost = System.currentTimeMillis() - startTime;

                    if (!tempFile.exists()) {
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e) {
                            DLog.warn("LoaderEngine", "performRequest", null, "fail create tempFile");
                        }
                    }

                    // Write to the temp file with RandomAccessFile
                    try {
                        // Opened in "rw" mode so existing bytes are kept; saveData appends after
                        // them.
                        randomFile = new RandomAccessFile(tempFile, "rw");
                    } catch (FileNotFoundException e) {
                        throw new LoaderException(-10, e);
                    }

                    // read data
                    startTime = System.currentTimeMillis();
                    saveData(request, conn, randomFile);
                    request.downloadCost = System.currentTimeMillis() - startTime;

                    // A stop or cancel leaves the partial temp file in place for a later resume
                    // and skips verification.
                    if (request.isStoppedOrCanceled()) {
                        return;
                    }

                    String md5 = Md5Util.getFileMd5(tempFile);
                    long tempFileSize = tempFile.length();
                    if (!tempFile.exists() || tempFile.length() <= 0) {
                        DLog.warn("LoaderEngine", "performRequest fail", request.getLogId(), "reason", "download file is empty.");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        throw new LoaderException(-8, "download file is empty");
                    }

                    // verification
                    ICustomFileChecker.CheckResult fileCheckRet = ICustomFileChecker.CheckResult.SKIP;
                    boolean fileCheckRetFlag = false;
                    boolean md5MatchFlag = false;
                    boolean sizeMatchFlag = false;
                    // Size is checked in order of preference: an exact match with the expected
                    // request size, accepted without a check when Content-Length is not required,
                    // or otherwise compared with the totalSize computed in getConnection.
                    if (request.size != 0) {
                        sizeMatchFlag = request.size == tempFileSize;
                    } else if (!request.requireContentLength) {
                        sizeMatchFlag = true;
                    } else {
                        sizeMatchFlag = tempFileSize == request.response.totalSize;
                    }

                    md5MatchFlag = false;
                    // An empty expected MD5 skips the hash check; comparison ignores letter case.
                    if (TextUtils.isEmpty(request.md5) || request.md5.equalsIgnoreCase(md5)) {
                        md5MatchFlag = true;
                    }

                    fileCheckRetFlag = md5MatchFlag && sizeMatchFlag;
                    if (DLog.isPrintLog(1)) {
                        DLog.debug("LoaderEngine", "performRequest custom check ", request.getLogId(), "fileCheckRet", fileCheckRetFlag,
                                "sizeMatchFlag", sizeMatchFlag, "md5MatchFlag", md5MatchFlag);
                    }
                    // A failed check deletes the temp file, so the next retry downloads from the
                    // start rather than resuming a bad file.
                    if (!fileCheckRetFlag) {
                        DLog.warn("LoaderEngine", "performRequest fail", request.getLogId(),
                                "reason", "md5/size not match.",
                                "req.md5", request.md5, "res.md5", md5,
                                "req.size", request.size, "res.size", tempFileSize,
                                "res.contentLength", request.response.downloadSize);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        throw new LoaderException(-11, "download file size or md5 not match");// Size and Md5 not match
                    }

                    // After success the response reports the verified file's size and hash and
                    // marks it as downloaded rather than taken from the cache.
                    request.response.finishingSize = tempFileSize;
                    request.response.totalSize = tempFileSize;
                    request.response.md5 = md5;
                    request.response.fromCache = false;
                    if (DLog.isPrintLog(2)) {
                        DLog.info("LoaderEngine", "performRequest success", request.getLogId(), "response", request.response, "request result", request);
                    }

                    // The rename moves the temp file to the target; if it fails the temp file is
                    // dropped and code -9 is thrown.
                    boolean result = tempFile.renameTo(targetFile);
                    if (result) {
                        return;
                    } else {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        throw new LoaderException(-9, "temp file rename to target file");
                    }
                } catch (LoaderException e) {
                    DLog.exception("LoaderEngine", "performRequest fail", request.getLogId(), e);
                    throw e;
                } catch (Throwable e) {
                    DLog.exception("LoaderEngine", "performRequest fail", request.getLogId(), e);
                    throw new LoaderException(-1, e);
                } finally {
                    // Closing the file and disconnecting happen after every attempt, including
                    // returns and failures.
                    if (randomFile != null) {
                        try {
                            randomFile.close();
                        } catch (IOException e) {
                            // nothing to do
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } catch (LoaderException e) {
                loaderException = e;
                // No retry when disk space is insufficient or the cache path is unusable
                if (loaderException.getErrorCode() == -12 || loaderException.getErrorCode() == -13) {
                    break;
                }
                retryCount++;
                if (retryCount > request.config.getRetryCount()) {
                    break;
                }
                // The response is reset so the next attempt starts from fresh size and progress
                // values.
                request.response.reset();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    // An interrupt during the pause restores the thread's interrupt flag and stops
                    // retrying, throwing the last error.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        throw loaderException;
    }

    /**
     * Read data from the network, write to the file
     */
    public final void saveData(Request request, INetConnection connection, RandomAccessFile randomAccessFile) throws LoaderException {

        FileChannel fileOutputChannel = null;
        try {
            fileOutputChannel = randomAccessFile.getChannel();
            // Writing starts at the current end of the file, which matches the Range offset that
            // getConnection took from the same file's length.
            fileOutputChannel.position(randomAccessFile.length());

            int len;
            byte[] buf = new byte[32 * 1024];
            while (true) {
                // Checked before each read, so a pause or cancel stops within one chunk and leaves
                // the written bytes for resuming.
                if (checkReqStopOrCancel(request)) {
                    DLog.warn("LoaderEngine", "saveData break", request.getLogId());
                    break;
                }
                len = connection.read(buf);
                // A read of zero or fewer bytes is treated as the end of the body.
                if (len <= 0) {
                    break;
                }
                request.receivedBytes += len;
                fileOutputChannel.write(ByteBuffer.wrap(buf, 0, len));
                Response response = request.response;
                if (response.totalSize > 0) {
                    // finishingSize began at the resume offset, so progress on a resumed file
                    // continues from there, e.g. from 4096 of 10000.
                    response.finishingSize += len;
                    IBaseLoaderListener onProgress = request.listener;
                    onProgress.onProgress(response.finishingSize, response.totalSize);
                }
            }
        } catch (IOException e) {
            // Read and write failures become code -7, which performRequest retries.
            throw new LoaderException(-7, e);
        } finally {
            if (fileOutputChannel != null) {
                try {
                    fileOutputChannel.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

}
