/*
 * Checks a normal upload request before any network step. The video must have a positive length, a
 * non-empty MD5, and a duration of at least one whole second, read with MediaMetadataRetriever.
 * The results land on the request for CreateAction: the file name in vid, the length in totalSize
 * and createdTime, the MD5 in videoId and the duration in seconds in uploadedSize. A changed MD5
 * resets stepIndex to -1, so the create, save, upload and complete steps, which skip once
 * stepIndex is high enough, all run again. Failures throw VALIDATE UploadExceptions with code
 * 20001, 20002 or 20008, and success proceeds at stage 0.
 */
package com.youku.android.uploader.action.vnomal;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.youku.android.uploader.action.Action;
import com.youku.android.uploader.action.ActionContext;
import com.youku.android.uploader.config.ErrorConstants;
import com.youku.android.uploader.helper.UploadHelper;
import com.youku.android.uploader.model.ActionRequest;
import com.youku.android.uploader.model.NVideoUploadRequest;
import com.youku.android.uploader.model.UploadException;
import com.youku.android.uploader.statistics.UploadStatHelper;

public class VideoValidateAction
    implements Action<NVideoUploadRequest> {

    public VideoValidateAction() {
    }

    @Override
    public void invoke(ActionContext actioncontext, ActionRequest<NVideoUploadRequest> actionrequest)
        throws Exception {
        char[] hexDigits = UploadHelper.HEX_DIGITS;
        // Resets four timing fields; this step writes its own time to chunkOffset, while
        // CreateAction, STSAction and CompleteAction fill chunkSize, pauseTime and waitTime.
        actionrequest.chunkOffset = 0L;
        actionrequest.chunkSize = 0L;
        actionrequest.pauseTime = 0L;
        actionrequest.waitTime = 0L;
        long l = System.currentTimeMillis();
        Object obj = actionrequest.payload.filePath;
        long l1;
        String s;
        try
        {
            l1 = UploadHelper.getFileLength(((String) (obj)));
            if(l1 <= 0L)
                throw new Exception((new StringBuilder("Upload file error, videoLength:")).append(l1).toString());
            actionrequest.totalSize = l1;
            // createdTime holds only the video length here, so both fields get the same value,
            // e.g. 5000000 bytes.
            actionrequest.createdTime = l1;
            int i = ((String) (obj)).lastIndexOf("/");
            // vid keeps the text after the last slash and is sent as file_name by CreateAction;
            // e.g. /sdcard/clip.mp4 gives clip.mp4.
            actionrequest.vid = ((String) (obj)).substring(i + 1);
            i = ((String) (obj)).lastIndexOf(".");
            // uploadToken takes what follows the last dot of the path, e.g. mp4.
            actionrequest.uploadToken = ((String) (obj)).substring(i + 1);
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
        // videoId is stored before the emptiness check, so an empty digest replaces the old
        // videoId too.
        actionrequest.videoId = s;
        if(TextUtils.isEmpty(s))
            throw new UploadException("VALIDATE", "NONE", "APP", "20002", ErrorConstants.getErrorMessage("20002"), null);
        // The duration starts at 0, so any failure below leaves it there and ends in code 20008.
        l1 = 0L;
        MediaMetadataRetriever mediametadataretriever = null;
        try
        {
            mediametadataretriever = new MediaMetadataRetriever();
            mediametadataretriever.setDataSource(((String) (obj)));
            // key 9 is the duration in milliseconds
            obj = mediametadataretriever.extractMetadata(9);
            // A missing value counts as 0; a non-numeric string makes parseLong throw, and the
            // catch turns that into 0 as well.
            l1 = TextUtils.isEmpty(((CharSequence) (obj))) ? 0L : Long.parseLong(((String) (obj)));
            // Milliseconds become whole seconds by integer division, e.g. 61500 gives 61 and 999
            // gives 0, which then fails as 20008.
            if(l1 > 0L)
                l1 = l1 / 1000L;
            else
                l1 = 0L;
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
            l1 = 0L;
        }
        finally
        {
            // The retriever is released whether or not extraction succeeded; an error from release
            // is only printed.
            if(mediametadataretriever != null)
            {
                try
                {
                    mediametadataretriever.release();
                }
                catch(Exception exception2)
                {
                    exception2.printStackTrace();
                }
            }
        }
        // uploadedSize holds the duration in seconds, which CreateAction sends as duration.
        actionrequest.uploadedSize = l1;
        if(l1 <= 0L)
        {
            throw new UploadException("VALIDATE", "NONE", "APP", "20008", ErrorConstants.getErrorMessage("20008"), null);
        } else
        {
            UploadStatHelper.reportSimple(actionrequest, "VALIDATE");
            // chunkOffset receives the elapsed milliseconds, which include the MD5 and metadata
            // passes.
            actionrequest.chunkOffset = System.currentTimeMillis() - l;
            actioncontext.proceedAtStage(actionrequest, 0);
            return;
        }
    }
}
