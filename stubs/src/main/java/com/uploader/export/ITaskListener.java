// Stand-in for the uploader SDK (not served): upload progress callbacks.
package com.uploader.export;

public interface ITaskListener {
    void onStart(IUploaderTask task);

    void onProgress(IUploaderTask task, int percent);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);

    void onPause(IUploaderTask task);

    void onWait(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onCancel(IUploaderTask task);
}
