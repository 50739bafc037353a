/*
 * Mutable holder for one download's state, checksum, sizes, cache flag and path, cleared with
 * reset so it can be reused.
 */
package com.taobao.downloader.impl;

public class Response {
    public int state;
    public String md5;
    public long totalSize;
    public long finishingSize; //已完成的长度
    public long downloadSize; //实际下载的长度
    public boolean fromCache;
    public String path;

    /**
     * After reset, fromCache is true and path is an empty string, not false and null.
     */
    public void reset() {
        state = 0;
        md5 = null;
        totalSize = 0;
        finishingSize = 0;
        downloadSize = 0;
        fromCache = true;
        path = "";
    }

    /**
     * The text leaves out state and path.
     */
    @Override
    public String toString() {
        return "Response{" +
                "md5='" + md5 + '\'' +
                ", totalSize=" + totalSize +
                ", finishingSize=" + finishingSize +
                ", downloadSize=" + downloadSize +
                ", fromCache=" + fromCache +
                '}';
    }
}
