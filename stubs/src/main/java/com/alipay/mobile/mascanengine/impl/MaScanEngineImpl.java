// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.mascanengine.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.util.Map;

/** The MA (QR and bar code) engine: decodes the scan region of each frame with ZXing. */
public class MaScanEngineImpl extends BQCScanEngine {
    private MaScanCallback callback;

    @Override
    public boolean c(Context context, Map<String, Object> params) {
        return true;
    }

    @Override
    public void i(EngineCallback cb) {
        callback = cb instanceof MaScanCallback ? (MaScanCallback) cb : null;
    }

    @Override
    public void k() {
    }

    @Override
    public void a() {
        callback = null;
    }

    @Override
    public BQCScanResult f(byte[] data, Camera camera, Rect region, Camera.Size size, int format) {
        int width = size != null ? size.width : region.right;
        int height = size != null ? size.height : region.bottom;
        if (callback instanceof IOnMaSDKDecodeInfo && data != null && data.length > 0) {
            long sum = 0;
            int n = Math.min(data.length, width * height);
            for (int i = 0; i < n; i++) {
                sum += data[i] & 0xff;
            }
            ((IOnMaSDKDecodeInfo) callback).onGetAvgGray(n == 0 ? 0 : (int) (sum / n));
        }
        MaScanResult r = MaDecoder.decodeNv21(data, width, height, region.left, region.top, region.width(), region.height());
        if (r == null) {
            r = MaDecoder.decodeNv21(data, width, height, 0, 0, width, height);
        }
        return r == null ? null : new MultiMaScanResult(new MaScanResult[]{r});
    }

    @Override
    public BQCScanResult e(Bitmap bitmap) {
        MaScanResult r = MaDecoder.decodeBitmap(bitmap);
        return r == null ? null : new MultiMaScanResult(new MaScanResult[]{r});
    }

    @Override
    public boolean d(BQCScanResult result) {
        if (callback == null || !(result instanceof MultiMaScanResult)) {
            return false;
        }
        callback.onResultMa((MultiMaScanResult) result);
        return true;
    }
}
