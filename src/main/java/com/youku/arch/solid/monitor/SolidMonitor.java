package com.youku.arch.solid.monitor;

/**
 * Stages and parameter keys that Solid reports to its IMonitor.
 */
public final class SolidMonitor {

    public enum Stage {
        // config read
        SOLID_INIT,
        // sos queued for download
        SOLID_REQUEST,
        // one file downloaded, or failed
        SOLID_DOWNLOAD,
        // group zip unzipped, or failed
        SOLID_UNZIP,
    }

    public enum Params {
        LIB_NAME,
        COST_TIME,
        // "1" or "0"
        SUCCESS,
        ERROR_MSG,
        NEED_DOWNLOAD_COUNT,
        NEED_DOWNLOAD_SO_LIST,
    }

    private SolidMonitor() {
    }
}
