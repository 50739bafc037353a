// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

/** The codes found in one frame (a). */
public class MultiMaScanResult extends BQCScanResult {
    public MaScanResult[] a;

    public MultiMaScanResult(MaScanResult[] results) {
        this.a = results;
    }
}
