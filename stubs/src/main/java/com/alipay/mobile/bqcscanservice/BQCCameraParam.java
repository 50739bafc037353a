// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType { DEFAULT, ALL, BAR, QRCODE }
}
