package com.youku.arch.solid;

/**
 * Status of a so or a so group.
 */
public enum Status {
    // not known yet, e.g. before the config is read
    UN_KNOW,
    // in the config but not on disk
    WAIT_TO_DOWNLOAD,
    DOWNLOADING,
    DOWNLOAD_FAIL,
    // on disk and md5 checked
    DOWNLOADED,
    LOADED,
    LOAD_FAIL,
}
