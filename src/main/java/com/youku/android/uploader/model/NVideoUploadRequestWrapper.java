/*
 * Extends the N video request with an NUploadInfo that starts empty.
 */
package com.youku.android.uploader.model;

public class NVideoUploadRequestWrapper extends NVideoUploadRequest {

    public NUploadInfo uploadInfo = new NUploadInfo();

}
