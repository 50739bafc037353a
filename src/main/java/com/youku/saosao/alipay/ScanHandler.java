package com.youku.saosao.alipay;

import android.content.Context;
import android.os.HandlerThread;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.impl.MaScanEngineImpl;
import com.youku.ribut.demo.scan.handler.ARBQCScanEngine;
import com.youku.ribut.demo.scan.handler.ScanType;

import java.lang.ref.WeakReference;

/**
 * Drives the scan service for the capture page: registers the MA and AR engines with the page's result
 * callbacks, picks the scan type, hands AR frames to the page, and turns frame scanning on and off.
 */
public class ScanHandler {
    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType);
    }

    public final HandlerThread scanHandlerThread;
    private MPaasScanService scanService;
    private Context context;
    private ScanResultCallbackProducer producer;
    private boolean released;

    public ScanHandler() {
        scanHandlerThread = new HandlerThread("Scan-Recognized");
        scanHandlerThread.start();
    }

    public void setScanService(MPaasScanService scanService) {
        this.scanService = scanService;
    }

    /** Binds the page and registers both engines with the callbacks it makes. */
    public void setCallbacks(Context context, ScanResultCallbackProducer producer) {
        this.context = context;
        this.producer = producer;
        if (scanService != null && producer != null) {
            scanService.regScanEngine(ScanType.SCAN_MA.type, MaScanEngineImpl.class, producer.makeScanResultCallback(ScanType.SCAN_MA));
            scanService.regScanEngine(ScanType.SCAN_AR.type, ARBQCScanEngine.class, producer.makeScanResultCallback(ScanType.SCAN_AR));
        }
    }

    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType) {
        if (scanService != null && scanType != null && !released) {
            scanService.setScanType(scanType.type, engineType);
        }
    }

    /** AR mode: the next AR engine hands its raw frames to listener. */
    public void setArMode(boolean arMode, ARBQCScanEngine.OrignDataListener listener) {
        ARBQCScanEngine.pendingListener = arMode && listener != null ? new WeakReference<>(listener) : null;
    }

    /** MA mode: no AR frame listener is kept unless arMode. */
    public void setMaMode(boolean arMode) {
        if (!arMode && ARBQCScanEngine.pendingListener != null) {
            ARBQCScanEngine.pendingListener.clear();
            ARBQCScanEngine.pendingListener = null;
        }
    }

    public void resumeScan() {
        if (scanService != null && !released) {
            scanService.setScanEnable(true);
        }
    }

    public void stopScan() {
        if (scanService != null) {
            scanService.setScanEnable(false);
        }
    }

    /** Forgets the page's result so a new scan reports afresh. */
    public void resetResult() {
        if (scanService != null) {
            scanService.setScanEnable(false);
        }
    }

    /** The page is paused: it is unbound until it starts the scan again. */
    public void pause() {
        context = null;
    }

    public void release() {
        stopScan();
        released = true;
        if (scanService != null) {
            scanService.setScanType(null, null);
        }
        context = null;
        producer = null;
    }
}
