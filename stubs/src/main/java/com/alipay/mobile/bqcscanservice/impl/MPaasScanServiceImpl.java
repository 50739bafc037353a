// Stand-in for the mPaaS scan SDK (not served): the scan service over the camera (a device: frames and
// pictures come from the caller through MPaasScanServiceImpl.deliverFrame); QR decoding is handed to ZXing.
package com.alipay.mobile.bqcscanservice.impl;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

import java.util.HashMap;
import java.util.Map;

/**
 * The scan service. The camera is a device: the newest service is {@link #current}, and a caller hands it
 * preview frames (NV21) with {@link #deliverFrame}; while scanning is enabled each frame goes to the engine of
 * the current scan type, and a result the engine returns is handed on through the engine (d). Camera events
 * reach the BQCScanCallback posted on the main thread, as the camera thread would deliver them.
 */
public class MPaasScanServiceImpl implements MPaasScanService {
    /** The service most recently initialised (the one holding the camera). */
    public static volatile MPaasScanServiceImpl current;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Class<? extends BQCScanEngine>> engineClasses = new HashMap<>();
    private final Map<String, BQCScanEngine.EngineCallback> engineCallbacks = new HashMap<>();
    private final Map<String, String> serviceParams = new HashMap<>();
    private Context context;
    private BQCScanCallback callback;
    private Camera camera;
    private boolean cameraOpen;
    private boolean previewing;
    private boolean torch;
    private boolean scanEnable;
    private int zoom;
    private Rect scanRegion;
    private Rect focusArea;
    private View display;
    private String scanType;
    private BQCScanEngine engine;
    private MPaasLogger.BqcLogger logger;

    private final CameraHandler cameraHandler = new CameraHandler() {
        @Override
        public void e(Context ctx, BQCScanCallback cb) {
            context = ctx;
            callback = cb;
            post(() -> {
                callback.onPreOpenCamera();
                cameraOpen = true;
                callback.onCameraOpened();
            });
        }

        @Override
        public void d(Map<String, Object> params) {
            post(() -> {
                if (!cameraOpen) {
                    callback.onError(new BQCScanError(1, "camera not open"));
                    return;
                }
                callback.onParametersSetted(params == null ? 0 : params.size());
                callback.onCameraReady();
            });
        }

        @Override
        public void g() {
            post(() -> {
                if (!cameraOpen || previewing) {
                    return;
                }
                previewing = true;
                callback.onStartingPreview();
                callback.onPreviewFrameShow();
            });
        }

        @Override
        public void c() {
            previewing = false;
        }

        @Override
        public void m(long parametersCode) {
            cleanup(parametersCode);
        }
    };

    private void post(Runnable r) {
        main.post(() -> {
            if (callback != null) {
                r.run();
            }
        });
    }

    @Override
    public void serviceInit(Bundle bundle) {
        current = this;
    }

    @Override
    public void serviceOut(Bundle bundle) {
        cleanup(-1);
        setScanType(null, null);
        if (current == this) {
            current = null;
        }
    }

    @Override
    public void setServiceParameters(Map<String, String> params) {
        if (params != null) {
            serviceParams.putAll(params);
        }
    }

    @Override
    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public void setTraceLogger(MPaasLogger.BqcLogger logger) {
        this.logger = logger;
    }

    /** The device camera while it is open (null when the host has no camera), else null. */
    @Override
    public Camera getCamera() {
        if (!cameraOpen) {
            return null;
        }
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Throwable t) {
                camera = null;
            }
        }
        return camera;
    }

    @Override
    public boolean isTorchOn() {
        return cameraOpen && torch;
    }

    @Override
    public void setTorch(boolean on) {
        if (cameraOpen) {
            torch = on;
        }
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = zoom == Integer.MIN_VALUE ? 0 : Math.max(0, Math.min(100, zoom));
    }

    public int getZoom() {
        return zoom;
    }

    @Override
    public void setScanRegion(Rect region) {
        scanRegion = region;
    }

    @Override
    public void setFocusArea(Rect area) {
        focusArea = area;
    }

    @Override
    public void setDisplay(View preview) {
        display = preview;
        if (callback != null && preview != null) {
            post(() -> callback.onSurfaceAvaliable());
        }
    }

    @Override
    public void setScanEnable(boolean enable) {
        scanEnable = enable;
        if (enable && callback != null) {
            post(() -> callback.onSetEnable());
        }
    }

    @Override
    public boolean isScanEnable() {
        return scanEnable;
    }

    @Override
    public boolean regScanEngine(String type, Class<? extends BQCScanEngine> engineClass, BQCScanEngine.EngineCallback cb) {
        if (type == null || engineClass == null) {
            return false;
        }
        engineClasses.put(type, engineClass);
        engineCallbacks.put(type, cb);
        return true;
    }

    /** Switches to the engine registered for type (null or unknown: no engine). */
    @Override
    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        // the new engine is set up before the old one is released (the old one's release must not undo
        // what the caller prepared for the new one)
        BQCScanEngine old = engine;
        engine = null;
        scanType = type;
        Class<? extends BQCScanEngine> cls = type == null ? null : engineClasses.get(type);
        try {
            if (cls != null) {
                BQCScanEngine e = cls.newInstance();
                Map<String, Object> params = new HashMap<>(serviceParams);
                params.put("engine_type", engineType == null ? BQCCameraParam.MaEngineType.DEFAULT : engineType);
                if (e.c(context, params)) {
                    e.i(engineCallbacks.get(type));
                    e.k();
                    engine = e;
                }
            }
        } catch (ReflectiveOperationException ex) {
            MPaasLogger.c("MPaasScanService", "engine " + cls, ex);
        }
        if (old != null) {
            old.a();
        }
    }

    public String getScanType() {
        return scanType;
    }

    @Override
    public void cleanup(long parametersCode) {
        previewing = false;
        cameraOpen = false;
        torch = false;
        if (camera != null) {
            try {
                camera.release();
            } catch (Throwable ignore) {
            }
            camera = null;
        }
    }

    /**
     * A preview frame from the device (NV21, width x height). Returns true when the current engine found
     * something in it and took the result.
     */
    public boolean deliverFrame(byte[] nv21, int width, int height) {
        BQCScanEngine e = engine;
        if (!scanEnable || !cameraOpen || e == null || nv21 == null) {
            return false;
        }
        Camera cam = getCamera();
        Camera.Size size = null;
        if (cam != null) {
            try {
                Camera.Parameters p = cam.getParameters();
                p.setPreviewSize(width, height);
                cam.setParameters(p);
                size = cam.getParameters().getPreviewSize();
            } catch (Throwable ignore) {
            }
        }
        Rect region = scanRegion != null && size != null ? scanRegion : new Rect(0, 0, width, height);
        BQCScanResult result = e.f(nv21, cam, region, size, ImageFormat.NV21);
        return result != null && e.d(result);
    }
}
