/*
 * Runs an upload on a worker thread through a six-action ActionPipeline that includes SaveAction
 * and a single video upload action. start clears finished, reports onStart and starts a new thread
 * that calls runImpl. handleException either reruns the whole pipeline on that thread or reports
 * onFail. pause and cancel mark the request finished, cancel the video action, join the thread and
 * then notify the listener.
 */
package com.youku.android.uploader.core;

import com.youku.android.uploader.action.ActionPipeline;
import com.youku.android.uploader.action.vnomal.CompleteAction;
import com.youku.android.uploader.action.vnomal.CreateAction;
import com.youku.android.uploader.action.vnomal.STSAction;
import com.youku.android.uploader.action.vnomal.SaveAction;
import com.youku.android.uploader.action.vnomal.UploadVideoAction;
import com.youku.android.uploader.action.vnomal.VideoValidateAction;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.UploadException;
import com.youku.android.uploader.model.UploadRequest;

public class NUploadTask extends AbsUploadTask {


    /**
     * Volatile because runImpl assigns it on the worker thread while pause and cancel read it from
     * another thread.
     */
    private volatile UploadVideoAction uploadVideoAction;

    private Thread mThread;

    public NUploadTask(ActionRequest<UploadRequest> actionRequest) {
        super(actionRequest);
    }

    @Override
    public void updateState(int stepIndex) {
        super.updateState(stepIndex);
        // Persists the request each time the step index is updated.
        actionRequest.save();
    }

    @Override
    public void runImpl(ActionRequest<UploadRequest> actionRequest) {

        try {
            // A null payload throws here and ends in onFail without any retry.
            actionRequest.payload.toString();
            char[] hexDigits = UploadHelper.HEX_DIGITS;

            // Built afresh on each attempt; a retry therefore gets a new video action, which
            // stopUploadingAction then targets.
            ActionPipeline actionPipeLine = new ActionPipeline();
            actionPipeLine.addAction(new CompleteAction());
            uploadVideoAction = new UploadVideoAction();
            actionPipeLine.addAction(uploadVideoAction);
            actionPipeLine.addAction(new STSAction());
            actionPipeLine.addAction(new SaveAction());
            actionPipeLine.addAction(new CreateAction());
            actionPipeLine.addAction(new VideoValidateAction());
            // Starts the chain at head; the order of the addAction calls above defines it.
            actionPipeLine.head.execute(actionRequest);
        } catch (Exception e) {
            handleException(e);
        }

    }

    /**
     * Only an UploadException on an unfinished request can be retried, and only if retryPolicy
     * agrees. Example: startTime 2000 and now 9000 store elapsedTime 7000, then run() starts the
     * pipeline again recursively.
     */
    private void handleException(Exception e) {
        if (!actionRequest.finished && e instanceof UploadException) {
            if (actionRequest.retryPolicy.shouldRetry((UploadException)e)) {
                //重试的话，计算一下时间
                actionRequest.elapsedTime = System.currentTimeMillis() - actionRequest.startTime;
                run();
                return;
            }
        }
        // Also reached after pause or cancel if the stopped action throws, since finished is then
        // true.
        actionRequest.listener.onFail(e);
    }

    @Override
    public void start() {
        // Cleared so retries are allowed in the new run.
        actionRequest.finished = false;
        actionRequest.listener.onStart();
        mThread= new Thread(this);
        mThread.start();

    }

    @Override
    public void pause() {
        // Must come before stopping the action so the resulting failure is not retried.
        actionRequest.finished = true;
        stopUploadingAction();

        try {
            if (mThread != null) {
                // Blocks until the worker returns, so onPause fires after the run has ended.
                mThread.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        actionRequest.listener.onPause();
    }

    @Override
    public void cancel() {
        actionRequest.finished = true;
        stopUploadingAction();

        try {
            if (mThread != null) {
                mThread.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        actionRequest.listener.onCancel();
    }

    private void stopUploadingAction() {
        // Null before the first runImpl, in which case nothing is cancelled.
        if (uploadVideoAction != null) {
            uploadVideoAction.cancelTask();
        }
    }
}
