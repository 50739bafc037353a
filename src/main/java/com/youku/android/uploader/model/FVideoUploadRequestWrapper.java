/*
 * Extends the F video request with an FUploadInfo that starts empty.
 */
package com.youku.android.uploader.model;

public class FVideoUploadRequestWrapper extends FVideoUploadRequest {

    public FUploadInfo uploadInfo = new FUploadInfo();

}
