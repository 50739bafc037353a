/*
 * Holds the changing state of one upload task around a typed payload: sizes, timing, retry state,
 * server tokens and the current step index. getSteps maps stepIndex to a stage and sub-stage pair,
 * whose sequence depends on whether the payload is an F or N video request. save writes the task
 * to the yks_upload table keyed by the payload's taskId, updating a matching row or inserting a
 * new one. The listener and retry policy are built with this request, so they read and write its
 * fields directly.
 */
package com.youku.android.uploader.model;

import android.database.Cursor;
import android.util.Log;

import com.youku.android.uploader.core.UploadDB;
import com.youku.android.uploader.helper.RetryPolicy;
import com.youku.android.uploader.helper.YKOssClient;
import com.youku.android.uploader.listener.UploadInnerListenerImpl;

public class ActionRequest<T> {

    public T payload;
    /**
     * This initializer passes this before construction ends. The listener constructor only stores
     * the reference, so it is safe to call once construction completes.
     */
    public UploadInnerListenerImpl listener = new UploadInnerListenerImpl(this);

    public YKOssClient ossClient = new YKOssClient();

    public long totalSize;
    public long uploadedSize;

    public long startTime;
    public long endTime;
    public long elapsedTime;

    public int retryCount;

    public long pauseTime;
    public long waitTime;
    public long lastUpdateTime;

    public long networkWaitTime;

    public boolean finished = false;
    public long createdTime;

    public String uploadToken;
    public String videoId;

    public String vid;
    /**
     * A value of -1 means no step has begun yet, which getSteps reports as VALIDATE.
     */
    public int stepIndex = -1;
    public RetryPolicy retryPolicy = new RetryPolicy(this);


    public String[] getSteps() {
        String stage, subStage;

        // F requests have six numbered steps, with upload split into first snapshot, gif and
        // video. For example, stepIndex 3 yields UPLOAD and GIF.
        if (payload instanceof FVideoUploadRequest) {
            switch (stepIndex) {
                case -1:
                    stage = "VALIDATE";
                    subStage = "NONE";
                    break;
                case 0:
                    stage = "CREATE";
                    subStage = "NONE";
                    break;
                case 1:
                    stage = "STS";
                    subStage = "NONE";
                    break;
                case 2:
                    stage = "UPLOAD";
                    subStage = "FIRSTSNAPSHOT";
                    break;
                case 3:
                    stage = "UPLOAD";
                    subStage = "GIF";
                    break;
                case 4:
                    stage = "UPLOAD";
                    subStage = "VIDEO";
                    break;
                case 5:
                    stage = "COMPLETE";
                    subStage = "NONE";
                    break;
                default:
                    stage = "UNKNOWN";
                    subStage = "NONE";
                    break;
            }
        } else if (payload instanceof NVideoUploadRequest) {
            // N requests add a SAVE step after CREATE and upload only the video, so the same index
            // names a different stage. Here stepIndex 3 yields UPLOAD and VIDEO.
            switch (stepIndex) {
                case -1:
                    stage = "VALIDATE";
                    subStage = "NONE";
                    break;
                case 0:
                    stage = "CREATE";
                    subStage = "NONE";
                    break;
                case 1:
                    stage = "SAVE";
                    subStage = "NONE";
                    break;
                case 2:
                    stage = "STS";
                    subStage = "NONE";
                    break;
                case 3:
                    stage = "UPLOAD";
                    subStage = "VIDEO";
                    break;
                case 4:
                    stage = "COMPLETE";
                    subStage = "NONE";
                    break;
                default:
                    stage = "UNKNOWN";
                    subStage = "NONE";
                    break;
            }
        } else {
            // A payload of any other type, including null, is reported as UNKNOWN.
            stage = "UNKNOWN";
            subStage = "NONE";
        }

        return new String[]{stage, subStage};
    }

    /**
     * The payload must be an UploadRequest, because taskId is read through a cast before the
     * database is touched.
     */
    public void save() {
        UploadDB db = UploadDB.getInstance(null);
        String taskId = ((UploadRequest) payload).taskId;
        ActionRequest old = null;
        // look up an existing record for this task
        synchronized (db) {
            Cursor cursor = null;
            try {
                db.ensureOpen();
                cursor = db.database.rawQuery("select * from yks_upload where taskId = ?", new String[]{taskId});
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    old = UploadDB.readActionRequest(cursor);
                }
            } catch (Exception e) {
                Log.e("YKUploadSDK", Log.getStackTraceString(e));
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (old != null) {
            synchronized (db) {
                try {
                    db.ensureOpen();
                    db.database.update("yks_upload", UploadDB.toContentValues((ActionRequest<UploadRequest>) this),
                            "taskId=?", new String[]{((UploadRequest) payload).taskId});
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("YKUploadSDK", Log.getStackTraceString(e));
                }
            }
        } else {
            synchronized (db) {
                try {
                    db.ensureOpen();
                    db.database.insert("yks_upload", null, UploadDB.toContentValues((ActionRequest<UploadRequest>) this));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("YKUploadSDK", Log.getStackTraceString(e));
                }
            }
        }
    }
}
