// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.mascanengine;

/** What the MA engine reports about the frames it looks at. */
public interface IOnMaSDKDecodeInfo {
    void onGetAvgGray(int avgGray);

    void onGetMaProportion(float proportion);

    void onGetRecognizeStage(int stage);

    void onGetWhetherFrameBlur(float blurThreshold, float frameVariance, boolean isBlur);

    void onGetMaProportionAndSource(float proportion, int source);
}
