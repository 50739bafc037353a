/*
 * Holds the upload's current state and passes operation events to it. request queues each event on
 * one background thread that is shared by every Uploader, so events run one at a time in the order
 * they were sent. Each event calls handleOperation on whatever state is current when the task
 * runs, not when request was called.
 */
package com.youku.android.uploader.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Uploader implements IUploader {
    public UploadState state;
    /**
     * The field is static, so all Uploader instances share this one worker thread and their queued
     * events never overlap.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface OuterListener {
        boolean needWait();
    }


    @Override
    public void setState(UploadState state) {
        this.state = state;
        state.enter();
        throw null;
    }

    @Override
    public void start() {
        throw null;
    }

    @Override
    public void cancel() {
        throw null;
    }

    @Override
    public void pause() {
        throw null;
    }

    @Override
    public void request(final int event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                state.handleOperation(event);
            }
        });
    }

    @Override
    public UploadState getUploadState() {
        return state;
    }

    @Override
    public AbsUploadTask getUploadTask() {
        return null;
    }

    @Override
    public boolean needWait() {
        return false;
    }
}
