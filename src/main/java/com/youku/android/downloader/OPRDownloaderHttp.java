/*
 * Downloads a URL with HttpURLConnection on the handler from GlobalHandlerThread. The result
 * either goes to a data callback as bytes or is written to a file named after the URL's last path
 * segment. Each start posts one Runnable that loops over attempts and records each result in the
 * shared responseCode field. After the loop, a final value other than 200 becomes an error code
 * sent to the callback. The synchronized start methods hold the lock only while posting; the
 * download itself runs later on the handler's thread, where the callbacks are also invoked. The
 * stop methods do nothing, so a posted download cannot be cancelled.
 */
package com.youku.android.downloader;

import android.os.Handler;
import android.util.Log;

import com.youku.android.utils.OPRUtils;
import com.youku.android.utils.OprLogUtils;
import com.youku.monitor.thread.GlobalHandlerThread;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http下载器类
 *
 */
public class OPRDownloaderHttp extends OPRDownloaderBase {
  /**
   * Copied by every download on this instance as its retry budget. Starting from 5, the loop
   * check passes for 5 down to 0, so up to seven attempts run.
   */
  public int retryCount = 5;
  /**
   * Is -1 when the latest attempt threw. The error code reported below is this value plus
   * 3000.
   */
  public int responseCode = -1;

  public OPRDownloaderHttp() {
    super();
  }

  @Override
  public synchronized void startDownloadData(final String url, final OPRDownloaderDataCallback callback) {
    // 在子线程中执行，获取assjson数据会卡主线程
    Handler handler = GlobalHandlerThread.getHandler();
    // With no handler the request is dropped and neither callback is ever called.
    if(null == handler) {
      return;
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
          // 仅在出现异常时重试
          int retries = retryCount;
          // Each pass opens a fresh connection; the loop's post-decrement check runs after every
          // attempt that did not break.
          do {
              Log.e("OPR_v3_OPRDownloaderHttp", "OPRDownloaderHttp loop for " + retries + " times");
              HttpURLConnection urlConnection = null;
              try {
                  URL assUrl = new URL(url);
                  urlConnection = (HttpURLConnection) assUrl.openConnection();
                  // 60 * 1000 / 3 = 20000 ms connect and read timeouts.
                  urlConnection.setConnectTimeout(60 * 1000 / 3);
                  urlConnection.setReadTimeout(60 * 1000 / 3);
                  // For a status of 400 or above HttpURLConnection throws from getInputStream, so
                  // such responses land in the catch and count as -1 rather than as their status.
                  InputStream inputStream = urlConnection.getInputStream();
                  responseCode = urlConnection.getResponseCode();
                  if (responseCode == 200) {
                      byte[] assData = OPRUtils.convertInputStreamToByteArray(inputStream);
                      Log.e("OPR_v3_OPRDownloaderHttp", "OPRDownloaderHttp ass url: " + url + ", md5: " + OPRUtils.generateMD5(assData));
                      // Called inside the try, so anything the callback throws is caught like a
                      // network failure and the download is attempted again.
                      callback.OnOPRDownloaderDataReady(assData);
                  }
                  // Any attempt that did not throw ends the loop, even a status other than 200
                  // such as 204, which then goes to the error path as 3204.
                  break;
              } catch (Throwable e) {
                  responseCode = -1;
                  e.printStackTrace();
              } finally {
                  if (null != urlConnection) {
                      urlConnection.disconnect();
                  }
              }
          } while ((retries--) >= 0);

          // responseCode holds only the last attempt's result, so a late success clears the
          // earlier failures.
          if (responseCode != 200) {
              // For example, 404 becomes 3404. If the last attempt threw, -1 gives 2999.
              int errorCode = responseCode + 3000;
              String errorMsg = "http download error";

              OprLogUtils.TLogPrintWithLogcat("OPR_v3_OPRDownloaderHttp", "OPRDownloaderHttp download error: " + errorCode + " ass url: " + url);
              callback.OnOPRDownloaderDataError(errorCode, errorMsg);
          }
      }
    });
  }

  @Override
  public synchronized void stopDownloadData() {

  }

  @Override
  public synchronized void startDownloadFile(final String url, final String path, final OPRDownloaderFileCallback callback) {
    // 在子线程中执行，获取assjson数据会卡主线程
    Handler handler = GlobalHandlerThread.getHandler();
    if(null == handler) {
      return;
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
          // 判断服务器是否返回成功
          int retries = retryCount;
          do {
              Log.e("OPR_v3_OPRDownloaderHttp", "OPRDownloaderHttp loop for " + retries + " times");
              HttpURLConnection urlConnection = null;
              try {
                  URL assUrl = new URL(url);
                  urlConnection = (HttpURLConnection) assUrl.openConnection();
                  urlConnection.setConnectTimeout(60 * 1000 / 3);
                  urlConnection.setReadTimeout(60 * 1000 / 3);

                  InputStream inputStream = urlConnection.getInputStream();
                  responseCode = urlConnection.getResponseCode();
                  if (responseCode == 200) {
                      byte[] assData = OPRUtils.convertInputStreamToByteArray(inputStream);
                      Log.e("OPR_v3_OPRDownloaderHttp", "OPRDownloaderHttp ass url: " + url + ", md5: " + OPRUtils.generateMD5(assData));

                      String[] urlSegments = url.split("/");
                      String filePath = path.endsWith("/") ? (path + urlSegments[urlSegments.length - 1]) : (path + "/" + urlSegments[urlSegments.length - 1]);
                      FileOutputStream fos = new FileOutputStream(filePath);
                      try {
                          fos.write(assData);
                      } finally {
                          fos.close();
                      }

                      callback.OnOPRDownloaderFileReady(filePath, assData.length);
                      // Unlike the data download, only a 200 stops the loop here; another status
                      // that did not throw retries until the budget is spent.
                      break;
                  }
              } catch (Throwable e) {
                  // Failures while writing the file are also caught here, marking the attempt -1
                  // and retrying it.
                  responseCode = -1;
                  e.printStackTrace();
              } finally {
                  if (null != urlConnection) {
                      urlConnection.disconnect();
                  }
              }
          } while ((retries--) >= 0);

          if (responseCode != 200) {
              int errorCode = responseCode + 3000;
              String errorMsg = "http download error";

              OprLogUtils.TLogPrintWithLogcat("OPR_v3_OPRDownloaderHttp", "OPRDownloaderHttp download error: " + errorCode + " ass url: " + url);
              callback.OnOPRDownloaderFileError(errorCode, errorMsg);
          }
      }
    });
  }

  @Override
  public synchronized void stopDownloadFile(String url) {

  }
}
