package com.youku.arch.solid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One so group as the config describes it.
 */
public class SoGroupInfo {

    public String name;

    /**
     * Zip with all sos of the group. When empty, each so is downloaded from its own url.
     */
    public String url;

    /**
     * md5 of the zip, lower case hex.
     */
    public String md5;

    /**
     * Load the group as soon as all its sos are on disk.
     */
    public boolean autoLoad;

    public List<SoInfo> soList = new ArrayList<>();
}
