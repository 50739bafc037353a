/*
 * Holds an enabled flag that the constructor always sets to true, ignoring the builder.
 */
package com.melvaro.aiflow.facedetection.detector;

public class DetectionConfig {

    public final boolean enabled;

    public DetectionConfig(Builder builder) {
        enabled = true;
    }

    public static class Builder {
    }
}
