/*
 * Holds the credentials and single object key returned for an N video upload, parsed by fromJson
 * from a flat JSON object. Unlike the F variant, oss_object is read as a plain string rather than
 * a nested object. Absent keys become empty strings.
 */
package com.youku.android.uploader.model;

import org.json.JSONObject;

public class NUploadInfo {

    //sts
    public String securityToken;
    public String ossBucket;
    public String tempAccessId;
    public String tempAccessSecret;
    public String expireTime;
    public String uploadToken;

    public String vid;

    public String ossObject;

    public static NUploadInfo fromJson(JSONObject object) {
        NUploadInfo uploadInfo = new NUploadInfo();
        uploadInfo.vid = object.optString("vid");
        uploadInfo.securityToken = object.optString("security_token");
        uploadInfo.ossBucket = object.optString("oss_bucket");
        uploadInfo.tempAccessId = object.optString("temp_access_id");
        uploadInfo.tempAccessSecret = object.optString("temp_access_secret");
        uploadInfo.expireTime = object.optString("expire_time");
        uploadInfo.uploadToken = object.optString("upload_token");
        uploadInfo.vid = object.optString("vid");
        uploadInfo.ossObject = object.optString("oss_object");
        return uploadInfo;
    }

}
