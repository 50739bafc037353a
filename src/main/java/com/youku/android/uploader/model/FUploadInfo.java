/*
 * Holds the credentials and object keys returned for an F video upload, parsed from a JSON object
 * by fromJson. Missing string keys become empty strings through optString. The nested oss_object
 * supplies separate keys for the video, gif and first snapshot.
 */
package com.youku.android.uploader.model;

import org.json.JSONObject;

public class FUploadInfo {

    public String securityToken;
    public String ossBucket;
    public String tempAccessId;
    public String tempAccessSecret;
    public String expireTime;
    public String uploadToken;
    public String vid;
    public Oss oss = new Oss();

    public static class Oss {
        public String video;
        public String gif;
        public String firstSnapshot;
    }

    public static FUploadInfo fromJson(JSONObject object) {
        FUploadInfo uploadInfo = new FUploadInfo();
        uploadInfo.vid = object.optString("vid");
        uploadInfo.securityToken = object.optString("security_token");
        uploadInfo.ossBucket = object.optString("oss_bucket");
        uploadInfo.tempAccessId = object.optString("temp_access_id");
        uploadInfo.tempAccessSecret = object.optString("temp_access_secret");
        uploadInfo.expireTime = object.optString("expire_time");
        uploadInfo.uploadToken = object.optString("upload_token");
        uploadInfo.vid = object.optString("vid");
        // oss_object must be present as a JSON object, since the three lookups below dereference
        // the result directly.
        JSONObject item = object.optJSONObject("oss_object");
        uploadInfo.oss.video = item.optString("video");
        uploadInfo.oss.gif = item.optString("gif");
        uploadInfo.oss.firstSnapshot = item.optString("first_snapshot");
        return uploadInfo;
    }
}
