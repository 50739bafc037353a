// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import java.util.Map;

public interface MPaasScanService {
    void serviceInit(Bundle bundle);

    void serviceOut(Bundle bundle);

    void setServiceParameters(Map<String, String> params);

    CameraHandler getCameraHandler();

    void setTraceLogger(MPaasLogger.BqcLogger logger);

    Camera getCamera();

    boolean isTorchOn();

    void setTorch(boolean on);

    void setZoom(int zoom);

    void setScanRegion(Rect region);

    void setFocusArea(Rect area);

    void setDisplay(View preview);

    void setScanEnable(boolean enable);

    boolean isScanEnable();

    /** Registers the engine class run for a scan type, with the callback it reports to. */
    boolean regScanEngine(String type, Class<? extends BQCScanEngine> engineClass, BQCScanEngine.EngineCallback callback);

    void setScanType(String type, BQCCameraParam.MaEngineType engineType);

    void cleanup(long parametersCode);
}
