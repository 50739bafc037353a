/*
 * Holds one global ConfigListener in a static field that callers set and read; it starts null.
 */
package com.youku.android.uploader.config;

public class UploadConfig {

    public static ConfigListener listener;

}
