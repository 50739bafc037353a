/*
 * Checks a fast-upload request before any network step: the video, GIF and first-snapshot files
 * must each have a positive length, and the video's MD5 becomes the request's videoId. It fills
 * totalSize, createdTime, vid and uploadToken from the lengths and the video path, then hands the
 * request to the context at stage 0. File errors are rethrown as a VALIDATE UploadException with
 * code 20001, and an empty digest raises code 20002.
 */
package com.youku.android.uploader.action.vfast;

import android.text.TextUtils;

import com.youku.android.uploader.action.Action;
import com.youku.android.uploader.action.ActionContext;
import com.youku.android.uploader.config.ErrorConstants;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.FVideoUploadRequest;
import com.youku.android.uploader.model.UploadException;
import com.youku.android.uploader.statistics.UploadStatHelper;

public class VideoValidateAction
    implements Action<FVideoUploadRequest> {

    public VideoValidateAction() {
    }

    @Override
    public void invoke(ActionContext actioncontext, ActionRequest<FVideoUploadRequest> actionrequest)
        throws Exception {
        char[] hexDigits = UploadHelper.HEX_DIGITS;
        // Resets four timing fields before this run; chunkOffset receives this step's own elapsed
        // milliseconds at the end.
        actionrequest.chunkOffset = 0L;
        actionrequest.chunkSize = 0L;
        actionrequest.pauseTime = 0L;
        actionrequest.waitTime = 0L;
        long l = System.currentTimeMillis();
        Object obj = actionrequest.payload.filePath;
        long l2;
        long l3;
        long l4;
        String s;
        try
        {
            l2 = UploadHelper.getFileLength(((String) (obj)));
            l3 = UploadHelper.getFileLength(actionrequest.payload.gifPath);
            l4 = UploadHelper.getFileLength(actionrequest.payload.firstSnapshotPath);
            // If any of the three lengths is zero or below, the check fails; the plain Exception
            // thrown here is caught below and rewrapped as code 20001, with its text kept as the
            // detail.
            if(l2 <= 0L || l3 <= 0L || l4 <= 0L)
            {
                obj = new StringBuilder("Upload file error, videoLength:");
                ((StringBuilder) (obj)).append(l2).append(", gifLength:").append(l3).append(" ,firstSnapshotLength:").append(l4);
                throw new Exception(((StringBuilder) (obj)).toString());
            }
            actionrequest.totalSize = l2;
            // createdTime holds the sum of the three file lengths, e.g. 1000 + 200 + 50 bytes
            // gives 1250, while totalSize holds only the video length.
            actionrequest.createdTime = l2 + l3 + l4;
            int j = ((String) (obj)).lastIndexOf("/");
            // vid takes the text after the last slash, e.g. /sdcard/a.mp4 gives a.mp4; with no
            // slash lastIndexOf returns -1 and the whole path is kept.
            actionrequest.vid = ((String) (obj)).substring(j + 1);
            j = ((String) (obj)).lastIndexOf(".");
            // uploadToken takes the text after the last dot of the full path, e.g. mp4; a path
            // with no dot yields the whole path.
            actionrequest.uploadToken = ((String) (obj)).substring(j + 1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            throw new UploadException("VALIDATE", "NONE", "APP", "20001", ErrorConstants.getErrorMessage("20001"), exception.toString());
        }
        System.currentTimeMillis();
        s = UploadHelper.getFileMd5(((String) (obj)));
        System.currentTimeMillis();
        // the file changed since the last attempt: start over from the first step
        if(!TextUtils.isEmpty(actionrequest.videoId) && !actionrequest.videoId.equals(s))
            actionrequest.stepIndex = -1;
        // videoId is overwritten before the emptiness check, so an empty digest still replaces the
        // previous value before 20002 is thrown.
        actionrequest.videoId = s;
        if(TextUtils.isEmpty(s))
            throw new UploadException("VALIDATE", "NONE", "APP", "20002", ErrorConstants.getErrorMessage("20002"), null);
        UploadStatHelper.reportSimple(actionrequest, "VALIDATE");
        // The elapsed time is measured from before the length checks, so it includes the MD5 pass
        // over the video.
        actionrequest.chunkOffset = System.currentTimeMillis() - l;
        actioncontext.proceedAtStage(actionrequest, 0);
        return;
    }
}
