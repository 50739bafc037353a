/*
 * Implements IUploader with start, pause and cancel each throwing NullPointerException whenever
 * they are called.
 */
package com.youku.android.uploader;

public class UploadProxy implements IUploader {
    @Override
    public void start() {
        throw new NullPointerException();
    }

    @Override
    public void pause() {
        throw new NullPointerException();
    }

    @Override
    public void cancel() {
        throw new NullPointerException();
    }
}
