package com.youku.android.downloader;

/**
 * 下载器类
 * 封装第三方下载器
 *
 */
public class OPRDownloaderBase {
  /**
   * 开始下载数据
   * @param url 下载URL
   * @param callback 回调处理接口
   */
  public synchronized void startDownloadData(final String url, final OPRDownloaderDataCallback callback) {

  }

  /**
   * 停止下载数据
   */
  public synchronized void stopDownloadData() {

  }

  /**
   * 开始下载文件
   * @param url 下载URL
   * @param path 保存到本地路径
   * @param callback 回调处理接口
   */
  public synchronized void startDownloadFile(final String url, final String path, final OPRDownloaderFileCallback callback) {

  }

  /**
   * 停止下载文件
   * @param url 下载URL
   */
  public synchronized void stopDownloadFile(String url) {

  }

}
