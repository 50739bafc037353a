/*
 * Describes an N video upload with its metadata, privacy setting and optional password, on top of
 * the inherited file path and task id. toString lists only the fields declared here, not filePath,
 * businessType or taskId.
 */
package com.youku.android.uploader.model;

public class NVideoUploadRequest extends UploadRequest {
    public String appId = "10035";
    public String title;
    public String description;
    public String albumId;
    public String topicInfo;
    /**
     * panorama and categoryId start at -1, and privacy at anybody, unless the caller sets them.
     */
    public int panorama = -1;
    public int categoryId = -1;
    public String privacy = "anybody";
    public String password;
    public String tags;

    public String caller = "UPLOAD_ANDROID";
    public String serverType = "oupload";

    public int original = 1;

    @Override
    public String toString() {
        return "NVideoUploadRequest{" +
                "app_id='" + appId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", album_id='" + albumId + '\'' +
                ", topic_info='" + topicInfo + '\'' +
                ", panorama=" + panorama +
                ", category_id=" + categoryId +
                ", privacy='" + privacy + '\'' +
                ", password='" + password + '\'' +
                ", tags='" + tags + '\'' +
                ", caller='" + caller + '\'' +
                ", server_type='" + serverType + '\'' +
                ", original=" + original +
                '}';
    }
}
