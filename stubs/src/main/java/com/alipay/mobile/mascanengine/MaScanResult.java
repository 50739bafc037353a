// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

/** One decoded code: a = its text, type = its format. */
public class MaScanResult extends BQCScanResult {
    public String a;
    public String type;

    public MaScanResult(String text, String type) {
        this.a = text;
        this.type = type;
    }
}
