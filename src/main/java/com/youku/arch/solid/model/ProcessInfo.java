package com.youku.arch.solid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * How a packed so file is turned into the so.
 */
public class ProcessInfo {

    /**
     * Processor ids (ISoProcessor.getMethodId), run in order, e.g. "zip".
     */
    public List<String> processors = new ArrayList<>();

    /**
     * md5 of the file before processing, lower case hex.
     */
    public String md5;
}
