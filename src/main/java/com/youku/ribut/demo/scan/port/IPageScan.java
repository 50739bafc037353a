package com.youku.ribut.demo.scan.port;

import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

/**
 * A scan page: gets the decoded codes, the raw preview frames, and the debug switch.
 */
public interface IPageScan {
    void onResultMa(BQCScanResult result);

    void onPreviewFrame(byte[] data, Camera camera);

    void setDebugModel(boolean isDebug);
}
