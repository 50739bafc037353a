/*
 * Describes an F video upload. Besides the inherited file path and task id, it carries gif and
 * first-snapshot paths, descriptive metadata, media size and durations. toString prints these
 * fields with snake_case labels and leaves out fileMd5.
 */
package com.youku.android.uploader.model;

public class FVideoUploadRequest extends UploadRequest {
    /**
     * This app id and the caller below are fixed defaults for this request kind; the N request
     * type uses different values.
     */
    public String appId = "77";
    public String firstSnapshotPath;
    public String gifPath;
    public String title;

    public long millisecondsVideo;
    public long millisecondsAudio;

    public int width;
    public int height;
    public String streamType;
    public String keyframes;
    public String description;
    /**
     * The category defaults to -1 unless the caller sets one.
     */
    public int categoryId = -1;
    public String subcategoryIds;
    public String tags;
    public String caller = "ASECOND-ANDROID-UPLOAD";

    public String fileMd5;

    @Override
    public String toString() {
        return "FVideoUploadRequest{" +
                "filePath='" + filePath + '\'' +
                ", businessType='" + businessType + '\'' +
                ", taskId='" + taskId + '\'' +
                ", app_id='" + appId + '\'' +
                ", firstSnapshotPath='" + firstSnapshotPath + '\'' +
                ", gifPath='" + gifPath + '\'' +
                ", title='" + title + '\'' +
                ", milliseconds_video=" + millisecondsVideo +
                ", milliseconds_audio=" + millisecondsAudio +
                ", width=" + width +
                ", height=" + height +
                ", stream_type='" + streamType + '\'' +
                ", keyframes='" + keyframes + '\'' +
                ", description='" + description + '\'' +
                ", category_id=" + categoryId +
                ", subcategory_ids='" + subcategoryIds + '\'' +
                ", tags='" + tags + '\'' +
                ", caller='" + caller + '\'' +
                '}';
    }
}
