// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public final int errorCode;
    public final String msg;

    public BQCScanError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BQCScanError(" + errorCode + ", " + msg + ")";
    }
}
