/*
 * Holds one download's url, expected md5, target folder and name, and priority, all set once
 * through the mutable Builder and unchecked here, so an empty url only fails later in the
 * downloader.
 */
package com.youku.arch.solid.download;

/**
 * One file to download: url to outputFolder/outputName.
 */
public final class DownloadItem {

    public final String url;
    /**
     * Expected md5 of the file, lower case hex.
     */
    public final String md5;
    public final String outputFolder;
    public final String outputName;
    public final DownloadTask.Priority priority;

    private DownloadItem(Builder builder) {
        this.url = builder.url;
        this.md5 = builder.md5;
        this.outputFolder = builder.outputFolder;
        this.outputName = builder.outputName;
        this.priority = builder.priority;
    }

    @Override
    public String toString() {
        return "DownloadItem{" + outputName + ", " + url + ", " + priority + "}";
    }

    public static class Builder {
        public String url;
        public String md5;
        public String outputFolder;
        public String outputName;
        public DownloadTask.Priority priority = DownloadTask.Priority.NORMAL;

        /**
         * Each call makes a new item from the builder's current values, so one builder can be
         * changed and built again without touching earlier items.
         */
        public DownloadItem build() {
            return new DownloadItem(this);
        }
    }
}
