/*
 * Reads the upload retry count from OrangeConfigImpl.k under group "video_upload_oss" and key
 * "retryTimes", falling back to 2.
 */
package com.youku.android.uploader.config;

import com.taobao.orange.OrangeConfigImpl;

public class UploadOrangeConfig {

    public static int getRetryTimes() {
        int retryTimes = 2;
        try {
            // The default "2" is passed to getConfig as well, so a missing key parses to 2; a
            // non-numeric value or any thrown error leaves the initial 2.
            String retryTimesVal = OrangeConfigImpl.k.getConfig("video_upload_oss", "retryTimes",
                    "2");
            retryTimes = Integer.parseInt(retryTimesVal);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return retryTimes;
    }

}
