// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaPictureEngineService;
import com.alipay.mobile.mascanengine.MaScanResult;

public class MaPictureEngineServiceImpl implements MaPictureEngineService {
    @Override
    public MaScanResult process(Bitmap bitmap) {
        return MaDecoder.decodeBitmap(bitmap);
    }
}
