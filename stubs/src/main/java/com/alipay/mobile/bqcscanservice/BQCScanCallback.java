// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.bqcscanservice;

/** Camera and preview events, delivered on the main thread. */
public interface BQCScanCallback {
    void onPreOpenCamera();

    void onCameraOpened();

    void onCameraParametersSetFailed();

    void onOuterEnvDetected(boolean isRegionSupport);

    void onCameraReady();

    void onCameraClose();

    void onParametersSetted(long parametersCode);

    void onSetEnable();

    void onStartingPreview();

    void onPreviewFrameShow();

    void onSurfaceAvaliable();

    void onSurfaceUpdated();

    void onCameraAutoFocus(boolean success);

    void onCameraManualFocusResult(boolean success);

    void onCameraFrameRecognized(boolean bright, long duration);

    void onError(BQCScanError error);

    void onEngineLoadSuccess();
}
