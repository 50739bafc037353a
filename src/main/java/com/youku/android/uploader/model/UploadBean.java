/*
 * Holds a file name and type together with a JSON object.
 */
package com.youku.android.uploader.model;

import org.json.JSONObject;

public class UploadBean {
    public String fileName;

    public String fileType;

    public JSONObject json;
}
