package com.youku.arch.solid.processor;

import java.io.File;

/**
 * Turns a packed so file into the so.
 */
public interface ISoProcessor {

    /**
     * Writes the result into outputDir and returns it, or null on failure.
     */
    File handleSoFile(File inputFile, File outputDir);

    /**
     * The id the config uses for this processor.
     */
    String getMethodId();
}
