/*
 * Base for upload tasks: it holds the shared ActionRequest, and run() passes it to the subclass's
 * runImpl so a task can be given to a Thread; subclasses supply start, pause and cancel.
 */
package com.youku.android.uploader.core;

import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.UploadRequest;

public abstract class AbsUploadTask implements Runnable {
    public ActionRequest<UploadRequest> actionRequest;


    public AbsUploadTask(ActionRequest<UploadRequest> actionRequest) {
        this.actionRequest = actionRequest;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void cancel();

    public abstract void runImpl(ActionRequest<UploadRequest> actionRequest);

    /**
     * Writes the index into actionRequest.retryCount; subclasses add a save after it.
     */
    public void updateState(int stepIndex) {
        actionRequest.retryCount=stepIndex;
    }

    @Override
    public void run() {
        runImpl(actionRequest);
    }


}
