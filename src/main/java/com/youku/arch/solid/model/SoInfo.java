package com.youku.arch.solid.model;

/**
 * One so as the config describes it.
 */
public class SoInfo {

    /**
     * File name, e.g. libfoo.so.
     */
    public String soName;

    /**
     * md5 of the installed so, lower case hex.
     */
    public String md5;

    /**
     * Where the so (or, with processInfo, its unprocessed file) can be downloaded on its own.
     */
    public String url;

    /**
     * Null for a plain so. Otherwise the file comes packed and has to go through processors.
     */
    public ProcessInfo processInfo;
}
