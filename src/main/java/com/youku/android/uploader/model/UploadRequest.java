/*
 * Gives each instance a fresh random UUID as its task id.
 */
package com.youku.android.uploader.model;

import java.util.UUID;

public class UploadRequest {

    public String businessType = "unknown";
    public String filePath;

    public String taskId = UUID.randomUUID().toString();
}
