package com.youku.arch.solid.lifecycle;

/**
 * Names the so group a caller asks {@link com.youku.arch.solid.SolidServer} about.
 */
public class SolidRequest {
    public String name;
}
