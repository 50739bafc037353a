/*
 * Downloads a URL through YKNetwork on the "OPR" task pool, either returning bytes to a data
 * callback or writing them to a file and reporting its path and length. Both kinds share one set
 * of fields guarded by the instance lock: the current network call, a canceled flag, the two
 * callbacks and a retry counter. A start stores its callback and calls startDownloadTask. onFinish
 * then reports success and resets the counter, or passes the failure to onDownloadFailed, which
 * restarts the task or reports the final error. A stop cancels the call and clears both callbacks,
 * so late results are dropped.
 */
package com.youku.android.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.youku.android.utils.ApsConfigUtils;
import com.youku.android.utils.OPRUtils;
import com.youku.android.utils.OprLogUtils;
import com.youku.middlewareservice.provider.task.Priority;
import com.youku.middlewareservice.provider.task.TaskRunnerProviderProxy;
import com.youku.middlewareservice.provider.task.TaskType;
import com.youku.network.Callback;
import com.youku.network.YKNetwork;
import com.youku.network.YKRequest;
import com.youku.network.YKResponse;
import com.youku.network.config.YKNetworkConfig;

import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * NetworkSDK下载器类
 *
 */
public class OPRDownloaderNetworkSDK extends OPRDownloaderBase {
  /**
   * The call built by the most recent task; it is replaced on every attempt and cancelled by
   * either stop method.
   */
  public YKNetwork network = null;
  /**
   * Set by the stop methods and cleared by each start; checked in onFinish and again before a
   * retry.
   */
  public boolean canceled = false;
  public OPRDownloaderDataCallback _dataCallback = null;
  public OPRDownloaderFileCallback _fileCallback = null;
  /**
   * Failures of the current download so far; shared by data and file downloads on this instance
   * and reset to 0 after a success or a final error.
   */
  public int retryCount = 0;

  public OPRDownloaderNetworkSDK() {
    super();

    network = null;
    canceled = false;
    _dataCallback = null;
    _fileCallback = null;
    retryCount = 0;
  }

  @Override
  public synchronized void startDownloadData(final String url, final OPRDownloaderDataCallback callback) {
    // Only the data callback is replaced; a file callback set earlier stays in place.
    canceled = false;
    _dataCallback = callback;
    // An empty file name is what marks this task as a data download in onFinish and
    // onDownloadFailed.
    startDownloadTask(url, "", getTimeout());
  }

  @Override
  public synchronized void stopDownloadData() {
    Log.e("OPR_v3_NetworkSDK", "StopDownloadData");
    canceled = true;

    if(null != network) {
      network.cancel();
      network = null;
    }
    _dataCallback = null;
    _fileCallback = null;
  }

  @Override
  public synchronized void startDownloadFile(final String url, final String path, final OPRDownloaderFileCallback callback) {
    canceled = false;
    _fileCallback = callback;
    String[] urlSegments = url.split("/");
    // The target is path plus the text after the URL's last slash, with a separator added only
    // when path lacks one.
    String filePath = path.endsWith("/") ? (path + urlSegments[urlSegments.length - 1]) : (path + "/" + urlSegments[urlSegments.length - 1]);
    startDownloadTask(url, filePath, getTimeout());
  }

  @Override
  public synchronized void stopDownloadFile(String url) {
    // Does the same as stopDownloadData: the url is only logged, and the single current call and
    // both callbacks are cleared whichever kind is running.
    Log.e("OPR_v3_NetworkSDK", "StopDownloadFile, url: " + url);
    canceled = true;

    if(null != network) {
      network.cancel();
      network = null;
    }
    _dataCallback = null;
    _fileCallback = null;
  }

  public final void startDownloadTask(final String url, final String file, final int timeout) {
    // The pool size for the "OPR" group is set again on every start and every retry.
    TaskRunnerProviderProxy.setTaskThreadPoolSize("OPR", 2);
    TaskRunnerProviderProxy.execute("OPR", "OPRDownloaderTask", TaskType.CPU, Priority.IMMEDIATE, new Runnable() {
      @Override
      public void run() {
        // Building the request and assigning network happen under the instance lock, so a stop
        // method sees either no call yet or the finished new one.
        synchronized (OPRDownloaderNetworkSDK.this) {
          HashMap<String, String> params = new HashMap<String, String>();
          YKNetwork.Builder builder = new YKNetwork.Builder();
          YKRequest request = builder.request;
          request.url = url;
          request.connectTimeout = timeout;
          request.readTimeout = timeout;
          request.method = "GET";
          request.priority = 3;
          request.cacheEnabled = true;
          request.params = params;
          String useNetworkSdkSwitch = ApsConfigUtils.getInstance().getConfig("ns_opr2_subtitle", "key_subtitle_use_networksdk", "1");
          // Only the exact value "1" selects the NETWORKSDK call type; any other value leaves the
          // builder's default.
          boolean useNetworkSdk = !TextUtils.isEmpty(useNetworkSdkSwitch) && useNetworkSdkSwitch.equals("1");
          if (useNetworkSdk) {
            builder.callType = YKNetworkConfig.CallType.NETWORKSDK;
          }
          network = builder.build();
          network.asyncCall(new Callback() {
            @Override
            public void onFinish(YKResponse response) {
              // After a stop, results are dropped here, before the retry logic, so a cancelled
              // download neither retries nor reports.
              if (canceled) {
                OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "ykNetwork has been canceled: " + response.getErrorCode() + ", msg: " + response.getErrorMsg());
                return;
              }

              boolean success = response.isSuccess();

              if (success) {
                byte[] data = response.bodyBytes;
                try {
                  OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "OPRDownloaderNetworkSDK success ass url: " + url + ", success: " + success + ", timeout: " + timeout + ", retryCount: " + retryCount + ", md5: " + OPRUtils.generateMD5(data));
                } catch (NoSuchAlgorithmException e) {
                  e.printStackTrace();
                }

                if (TextUtils.isEmpty(file)) {
                  synchronized (OPRDownloaderNetworkSDK.this) {
                    OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "onDownloadDataSucceed");
                    if (null != _dataCallback) {
                      _dataCallback.OnOPRDownloaderDataReady(data);
                    } else {
                      OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "onDownloadDataSucceed mCallback is null, should not be here");
                    }
                    // A success resets the shared counter so the next download starts with its
                    // full retry budget.
                    retryCount = 0;
                  }
                } else {
                  try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                      fos.write(data);
                    } finally {
                      fos.close();
                    }

                    onDownloadFileSucceed(OPRDownloaderNetworkSDK.this, file, data.length);
                  } catch (Throwable e) {
                    e.printStackTrace();
                    // A local write failure gets code 2119, one past the mapped range, and is
                    // retried like a network failure.
                    onDownloadFailed(OPRDownloaderNetworkSDK.this, url, file, timeout, 2119, "yknetwork internal error");
                  }
                }
              } else {
                // For example, -3007 from the SDK becomes 2107, and any unlisted code becomes
                // 2100.
                int errorCode = OPRDownloaderNetworkSDK.this.errcodeNetSDK2HttpDownInner(response.getErrorCode());
                String errorMsg = response.getErrorMsg();

                OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "OPRDownloaderNetworkSDK failed ass url: " + url + ", success: " + success + ", timeout: " + timeout + ", retryCount: " + retryCount + ", errorCode: " + errorCode + ", errorMsg: " + errorMsg);

                onDownloadFailed(OPRDownloaderNetworkSDK.this, url, file, timeout, errorCode, errorMsg);
              }
            }
          });
        }
      }
    });
  }

  /**
   * Static helpers take the downloader explicitly and lock it because they read and reset fields
   * shared with the start and stop methods.
   */
  public static void onDownloadFileSucceed(OPRDownloaderNetworkSDK downloader, final String filename, final int length) {
    synchronized (downloader) {
      OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "onDownloadFileSucceed, file: " + filename + ", length: " + length);
      if (null != downloader._fileCallback) {
        downloader._fileCallback.OnOPRDownloaderFileReady(filename, length);
      } else {
        OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "onDownloadFileSucceed mCallback is null, should not be here");
      }
      downloader.retryCount = 0;
    }
  }

  /**
   * Counts the failure and restarts the same task until four attempts have failed. The counter
   * goes from 0 to 1, 2 and 3 with a retry each time. The fourth failure makes it 4, which reports
   * the error and resets it to 0.
   */
  public static void onDownloadFailed(OPRDownloaderNetworkSDK downloader, final String url, final String filename, final int timeout, final int errcode, final String msg) {
    synchronized (downloader) {
      OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "onDownloadFailed: " + url + ", " + filename + ", " + timeout + ", " + errcode);
      // Clamps a negative counter so the increment below always starts from at least 0.
      downloader.retryCount = downloader.retryCount <= 0 ? 0 : downloader.retryCount;
      downloader.retryCount++;
      if (!downloader.canceled && downloader.retryCount <= 3) {
        // The retry reuses the first start's url, file and timeout; getTimeout is not consulted
        // again.
        downloader.startDownloadTask(url, filename, timeout);
      } else {
        // The final failure is reported through the callback of the download's kind: an empty
        // filename marks a data download, as in onFinish.
        if (TextUtils.isEmpty(filename) && null != downloader._dataCallback) {
          downloader._dataCallback.OnOPRDownloaderDataError(errcode, msg);
        } else if (!TextUtils.isEmpty(filename) && null != downloader._fileCallback) {
          downloader._fileCallback.OnOPRDownloaderFileError(errcode, msg);
        } else {
          OprLogUtils.TLogPrintWithLogcat("OPR_v3_NetworkSDK", "onDownloadFailed mCallback is null, should not be here");
        }
        downloader.retryCount = 0;
      }
    }
  }

  /**
   * Returns the download timeout in milliseconds: 10 seconds for the international package name,
   * otherwise 5, unless the config gives a whole number from 1 to 999. For example "8" yields
   * 8000, while "0", "1000" or "abc" keep the default.
   */
  public final int getTimeout() {
    int seconds = "com.youku.international.phone".equals(OPRUtils.getPackageName()) ? 10 : 5;
    String config = ApsConfigUtils.getInstance().getConfig(
            "ns_opr2_subtitle",
            "key_subtitle_download_timeout",
            String.valueOf(seconds));
    try {
      if (false == TextUtils.isEmpty(config)) {
        int v = Integer.valueOf(config);
        seconds = v > 0 && v < 1000 ? v : seconds;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return seconds * 1000;
  }

  // NetworkSDK错误码(-3001 ~ -3018)映射为2101 ~ 2118，其余为2100
  private int errcodeNetSDK2HttpDownInner(int errcode) {
    int newErrCode = 2100;
    switch (errcode) {
      case -3001:
        newErrCode = newErrCode + 1;
        break;
      case -3002:
        newErrCode = newErrCode + 2;
        break;
      case -3003:
        newErrCode = newErrCode + 3;
        break;
      case -3004:
        newErrCode = newErrCode + 4;
        break;
      case -3005:
        newErrCode = newErrCode + 5;
        break;
      case -3006:
        newErrCode = newErrCode + 6;
        break;
      case -3007:
        newErrCode = newErrCode + 7;
        break;
      case -3008:
        newErrCode = newErrCode + 8;
        break;
      case -3009:
        newErrCode = newErrCode + 9;
        break;
      case -3010:
        newErrCode = newErrCode + 10;
        break;
      case -3011:
        newErrCode = newErrCode + 11;
        break;
      case -3012:
        newErrCode = newErrCode + 12;
        break;
      case -3013:
        newErrCode = newErrCode + 13;
        break;
      case -3014:
        newErrCode = newErrCode + 14;
        break;
      case -3015:
        newErrCode = newErrCode + 15;
        break;
      case -3016:
        newErrCode = newErrCode + 16;
        break;
      case -3017:
        newErrCode = newErrCode + 17;
        break;
      case -3018:
        newErrCode = newErrCode + 18;
        break;
      default:
        newErrCode = newErrCode + 0;
        break;
    }
    return newErrCode;
  }
}
