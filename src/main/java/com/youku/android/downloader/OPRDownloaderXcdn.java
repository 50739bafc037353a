/*
 * Downloads through XcdnEngine, which writes each result to a file. Data downloads read that file
 * back and pass its bytes on, while file downloads report the file's path and length. One engine
 * is shared by both kinds and created on first use, and the handle each start returns is kept so
 * the matching stop can cancel it. Engine callbacks take the instance lock before reporting. A
 * negative handle is reported as an error at once, on the caller's thread.
 */
package com.youku.android.downloader;

import android.content.Context;
import android.util.Log;

import com.youku.android.utils.ApsConfigUtils;
import com.youku.android.utils.OPRUtils;
import com.youku.android.utils.OprLogUtils;
import com.youku.phone.xcdnengine.XcdnEngine;

import java.io.FileInputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Xcdn下载器类
 *
 */
public class OPRDownloaderXcdn extends OPRDownloaderBase {
  /**
   * Created on demand and discarded by a stop when the other download has no handle, so the next
   * start builds a new engine.
   */
  public XcdnEngine engine = null;
  /**
   * Handle of the latest data download; only values above 0 are cancelled by stopDownloadData.
   */
  public long dataHandle = 0;
  /**
   * Handle of the latest file download; only values above 0 are cancelled by stopDownloadFile, and
   * a value above 0 keeps the engine alive through stopDownloadData.
   */
  public long fileHandle = 0;

  public OPRDownloaderXcdn() {
    super();
  }

  @Override
  public synchronized void startDownloadData(final String url, final OPRDownloaderDataCallback callback) {
    // cdn超时时间默认15s
    OprLogUtils.TLogPrintWithLogcat("OPRDownloaderXcdn", "StartDownloadData, url: " + url);
    // The configured string goes to the engine unchanged as cdn_timeout_ms; the NetworkSDK
    // downloader reads the same key as seconds.
    String cdnTimeoutMs = ApsConfigUtils.getInstance().getConfig("ns_opr2_subtitle", "key_subtitle_download_timeout", "15000");
    Context context = OPRUtils.getContext();
    if (null == engine) {
      engine = new XcdnEngine(context);
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("use_p2p", "0");
    params.put("without_range", "1");
    params.put("retry_count", "0");
    params.put("cdn_timeout_ms", cdnTimeoutMs);
    params.put("dwn_prio", "2");
    params.put("biz_id", "49");
    params.put("support_http", "1");
    params.put("without_cache", "0");
    String cacheDir = context.getCacheDir().getAbsolutePath() + "/subtitle/";
    String path = cacheDir + url.substring(url.lastIndexOf("/") + 1);
    dataHandle = engine.startDownload(url, path, params, new XcdnEngine.Callback() {
      @Override
      public void onComplete(int err) {
        synchronized (OPRDownloaderXcdn.this) {
          if (0 == err) {
            try {
              FileInputStream fis = new FileInputStream(path);
              byte[] assData = OPRUtils.convertInputStreamToByteArray(fis);
              try {
                Log.e("OPRDownloaderXcdn", "FileData OnData, mHandle: " + dataHandle + ", md5: " + OPRUtils.generateMD5(assData));
              } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
              }
              callback.OnOPRDownloaderDataReady(assData);
            } catch (Exception e) {
              // A failure to read the staged file is reported as -1, apart from engine errors,
              // which pass their own code.
              err = -1;
              callback.OnOPRDownloaderDataError(err, "xcdn cannot read downloaded data");
            }
          } else {
            OprLogUtils.TLogPrintWithLogcat("OPRDownloaderXcdn", "onData error: " + err);
            callback.OnOPRDownloaderDataError(err, "xcdn download data failed");
          }
        }
      }
    });
    // A negative handle means the start failed and is sent to the callback at once, cast to int as
    // the error code; a handle of 0 is neither reported here nor cancellable later.
    if (dataHandle < 0) {
      OprLogUtils.TLogPrintWithLogcat("OPRDownloaderXcdn", "onData mHandle: " + dataHandle);
      callback.OnOPRDownloaderDataError((int) dataHandle, "xcdn download data failed");
    }
  }

  @Override
  public synchronized void stopDownloadData() {
    OprLogUtils.TLogPrintWithLogcat("OPRDownloaderXcdn", "StopDownloadData mDataHandle: " + dataHandle);
    if (null != engine && dataHandle > 0) {
      engine.cancelDownload(dataHandle);
    }
    // The engine is dropped, even when nothing was cancelled, unless a file handle is set. The
    // handle values are left as they were.
    if (fileHandle <= 0) {
      engine = null;
    }
  }

  @Override
  public synchronized void startDownloadFile(final String url, final String path, final OPRDownloaderFileCallback callback) {
    // cdn超时时间默认15s
    Log.e("OPRDownloaderXcdn", "StartDownloadFile url: " + url);
    String cdnTimeoutMs = ApsConfigUtils.getInstance().getConfig("ns_opr2_subtitle", "key_subtitle_download_timeout", "15000");
    // 拼装下载文件名
    String[] urlSegments = url.split("/");
    String filePath = path.endsWith("/") ? (path + urlSegments[urlSegments.length - 1]) : (path + "/" + urlSegments[urlSegments.length - 1]);

    Context context = OPRUtils.getContext();
    if (null == engine) {
      engine = new XcdnEngine(context);
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("use_p2p", "0");
    params.put("without_range", "1");
    params.put("retry_count", "0");
    params.put("cdn_timeout_ms", cdnTimeoutMs);
    // File downloads differ from data ones only in biz_id and in leaving out dwn_prio.
    params.put("biz_id", "50");
    params.put("support_http", "1");
    params.put("without_cache", "0");
    fileHandle = engine.startDownload(url, filePath, params, new XcdnEngine.Callback() {
      @Override
      public void onComplete(int err) {
        synchronized (OPRDownloaderXcdn.this) {
          if (0 == err) {
            try {
              FileInputStream fis = new FileInputStream(filePath);
              byte[] assData = OPRUtils.convertInputStreamToByteArray(fis);
              try {
                Log.e("OPRDownloaderXcdn", "FileData OnFile, mFileHandle: " + fileHandle + ", md5: " + OPRUtils.generateMD5(assData));
              } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
              }
              // The whole file is read back only to log its MD5 and to report its length.
              callback.OnOPRDownloaderFileReady(filePath, assData.length);
            } catch (Exception e) {
              err = -1;
              callback.OnOPRDownloaderFileError(err, "xcdn cannot read downloaded file");
            }
          } else {
            OprLogUtils.TLogPrintWithLogcat("OPRDownloaderXcdn", "onFile error: " + err);
            callback.OnOPRDownloaderFileError(err, "xcdn download file failed");
          }
        }
      }
    });
    if (fileHandle < 0) {
      OprLogUtils.TLogPrintWithLogcat("OPRDownloaderXcdn", "onFile mFileHandle: " + fileHandle);
      callback.OnOPRDownloaderFileError((int) fileHandle, "xcdn download file failed");
    }
  }

  @Override
  public synchronized void stopDownloadFile(String url) {
    Log.e("OPRDownloaderXcdn", "StopDownloadFile mFileHandle: " + fileHandle);
    if (null != engine && fileHandle > 0) {
      engine.cancelDownload(fileHandle);
    }
    // Mirrors stopDownloadData: the engine is kept only while a data handle above 0 remains.
    if (dataHandle <= 0) {
      engine = null;
    }
  }
}
