// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

import java.util.Map;

/**
 * The camera side of the service: e = open the camera with a callback, d = set the camera parameters (the
 * callback then gets onParametersSetted), g = start the preview, c = stop it, m = close the camera.
 */
public interface CameraHandler {
    void c();

    void d(Map<String, Object> params);

    void e(Context context, BQCScanCallback callback);

    void g();

    void m(long parametersCode);
}
