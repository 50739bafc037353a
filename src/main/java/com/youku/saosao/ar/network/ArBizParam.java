package com.youku.saosao.ar.network;

/**
 * The bizParam of an AR scan request: the campaign and the cropped frame as base64 JPEG.
 */
public class ArBizParam {
    public String activityName;
    public String base64Str;
}
