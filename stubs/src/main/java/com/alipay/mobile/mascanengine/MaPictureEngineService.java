// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.mascanengine;

import android.graphics.Bitmap;

/** Decodes a code in a picture (an album photo). */
public interface MaPictureEngineService {
    /** The code found in bitmap, or null. */
    MaScanResult process(Bitmap bitmap);
}
