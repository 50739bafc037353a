/*
 * Runs one upload on a worker thread by adding seven actions to an ActionPipeline and executing
 * from its head. start resets the finished flag, reports onStart and launches the thread, which
 * enters runImpl through run. Failures go to handleException, which either reruns the whole
 * pipeline on the same thread or reports onFail. pause and cancel set finished, cancel the three
 * upload actions, join the thread, then notify the listener.
 */
package com.youku.android.uploader.core;

import com.youku.android.uploader.action.ActionPipeline;
import com.youku.android.uploader.action.vfast.CompleteAction;
import com.youku.android.uploader.action.vfast.CreateAction;
import com.youku.android.uploader.action.vfast.STSAction;
import com.youku.android.uploader.action.vfast.UploadFirstSnapshotAction;
import com.youku.android.uploader.action.vfast.UploadGifAction;
import com.youku.android.uploader.action.vfast.UploadVideoAction;
import com.youku.android.uploader.action.vfast.VideoValidateAction;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.UploadException;
import com.youku.android.uploader.model.UploadRequest;

public class FUploadTask extends AbsUploadTask {

    /**
     * Written by the worker thread in runImpl and read on the caller's thread by
     * stopUploadingAction; volatile lets that thread see the current attempt's instances.
     */
    private volatile UploadVideoAction uploadVideoAction;
    private volatile UploadGifAction uploadGifAction;
    private volatile UploadFirstSnapshotAction uploadFirstSnapshotAction;

    /**
     * Replaced on each start; pause and cancel join whichever thread was started last.
     */
    private Thread mThread;

    public FUploadTask(ActionRequest<UploadRequest> actionRequest) {
        super(actionRequest);
    }

    @Override
    public void updateState(int stepIndex) {
        super.updateState(stepIndex);
        actionRequest.save();
    }

    @Override
    public void runImpl(ActionRequest<UploadRequest> actionRequest) {

        try {
            // With a null payload this throws NullPointerException, which is caught below and, not
            // being an UploadException, goes to onFail.
            actionRequest.payload.toString();
            char[] hexDigits = UploadHelper.HEX_DIGITS;

            // A new pipeline and new action objects are built on every run, retries included, so
            // the volatile fields point at the running attempt.
            ActionPipeline actionPipeLine = new ActionPipeline();
            actionPipeLine.addAction(new CompleteAction());
            uploadVideoAction = new UploadVideoAction();
            actionPipeLine.addAction(uploadVideoAction);
            uploadGifAction = new UploadGifAction();
            actionPipeLine.addAction(uploadGifAction);
            uploadFirstSnapshotAction = new UploadFirstSnapshotAction();
            actionPipeLine.addAction(uploadFirstSnapshotAction);
            actionPipeLine.addAction(new STSAction());
            actionPipeLine.addAction(new CreateAction());
            actionPipeLine.addAction(new VideoValidateAction());
            // Execution starts at head; the chain comes from the addAction calls above, so
            // reordering them changes it.
            actionPipeLine.head.execute(actionRequest);
        } catch (Exception e) {
            handleException(e);
        }

    }

    /**
     * Retries only while finished is false and the policy accepts the UploadException. The retry
     * calls run recursively on the worker thread, so each retry adds stack frames. Example:
     * startTime 10000 and now 16500 give elapsedTime 6500 before the rerun.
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
        // Reached for any non-UploadException, a refused retry, or an exception in a run that
        // pause or cancel has marked finished.
        actionRequest.listener.onFail(e);
    }

    @Override
    public void start() {
        actionRequest.finished = false;
        actionRequest.listener.onStart();
        mThread= new Thread(this);
        mThread.start();

    }

    @Override
    public void pause() {
        // Set before cancelling so an exception thrown by the stopped action is not retried.
        actionRequest.finished = true;
        stopUploadingAction();

        try {
            if (mThread != null) {
                // Waits for runImpl and any retries to return; calling pause from the worker
                // thread itself would wait forever.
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

    /**
     * Each action stays null until runImpl creates it, so before the first run this does nothing.
     */
    private void stopUploadingAction() {
        if (uploadVideoAction != null) {
            uploadVideoAction.cancelTask();
        }
        if (uploadGifAction != null) {
            uploadGifAction.cancelTask();
        }

        if (uploadFirstSnapshotAction != null) {
            uploadFirstSnapshotAction.cancelTask();
        }

    }
}
