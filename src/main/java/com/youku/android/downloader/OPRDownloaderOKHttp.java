/*
 * Fetches a URL synchronously with a new OkHttpClient per call and hands the body of a 2xx
 * response to the data callback. Only data downloads are implemented; the file methods keep the
 * base class's empty bodies and so do nothing.
 */
package com.youku.android.downloader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp下载器类
 *
 */
public class OPRDownloaderOKHttp extends OPRDownloaderBase {
  public OPRDownloaderOKHttp() {
    super();
  }

  /**
   * Runs synchronously on the caller's thread while holding this instance's lock. An IOException
   * is printed and reported as error -1.
   */
  @Override
  public synchronized void startDownloadData(final String url, final OPRDownloaderDataCallback callback) {
    OkHttpClient client = new OkHttpClient();

    Request.Builder requestBuilder = new Request.Builder();
    Request request = requestBuilder.url(url).method("GET", null).build();

    Call call = client.newCall(request);

    try {
      okhttp3.Response response = call.execute();
      if (null != response) {
        // Status 204 counts as success, while a 404 response is closed and reported with 404 as
        // the code and an empty message.
        if (response.code() >= 200 && response.code() < 300) {
          byte[] assData = response.body().bytes();

          callback.OnOPRDownloaderDataReady(assData);
        } else {
          response.close();
          callback.OnOPRDownloaderDataError(response.code(), "");
        }
      } else {
        callback.OnOPRDownloaderDataError(response.code(), "");
      }
    } catch (IOException e) {
      e.printStackTrace();
      callback.OnOPRDownloaderDataError(-1, "");
    }
  }

  @Override
  public synchronized void stopDownloadData() {

  }
}
