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
   * is only printed, and no callback fires.
   */
  @Override
  public synchronized void startDownloadData(final String url, final OPRDownloaderDataCallback callback) {
    // A new client is built for every call.
    OkHttpClient client = new OkHttpClient();

    Request.Builder sr = new Request.Builder();
    Request response = sr.url(url).method("GET", null).build();

    Call responseCaller = client.newCall(response);

    try {
      okhttp3.Response resp = responseCaller.execute();
      if (null != resp) {
        if (resp.code() >= 200 && resp.code() < 300) {
          byte[] assData = resp.body().bytes();

          callback.OnOPRDownloaderDataReady(assData);
        } else {
          resp.close();
          callback.OnOPRDownloaderDataError(resp.code(), "");
        }
      } else {
        callback.OnOPRDownloaderDataError(resp.code(), "");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public synchronized void stopDownloadData() {

  }
}
