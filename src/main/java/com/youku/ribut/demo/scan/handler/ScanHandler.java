package com.youku.ribut.demo.scan.handler;

import android.content.Context;
import android.os.HandlerThread;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.impl.MaScanEngineImpl;

/**
 * Drives the scan service for the ribut scan page: registers the engines with the page's result callbacks,
 * picks the scan type and turns frame scanning on and off.
 */
public class ScanHandler {
    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType);
    }

    public final HandlerThread handlerThread;
    private MPaasScanService scanService;
    private Context context;
    private ScanResultCallbackProducer producer;
    private boolean resultNotified;

    public ScanHandler() {
        handlerThread = new HandlerThread("Scan-Recognized");
        handlerThread.start();
    }

    public void setScanService(MPaasScanService scanService) {
        this.scanService = scanService;
    }

    public void setContext(Context context, ScanResultCallbackProducer producer) {
        this.context = context;
        this.producer = producer;
    }

    public void removeContext() {
        this.context = null;
        this.producer = null;
    }

    /** Registers the MA engine (and the AR engine when withAr) with the page's callbacks. */
    public void registerEngines(boolean withAr) {
        if (scanService == null || producer == null) {
            return;
        }
        scanService.regScanEngine(ScanType.SCAN_MA.type, MaScanEngineImpl.class, producer.makeScanResultCallback(ScanType.SCAN_MA));
        if (withAr) {
            scanService.regScanEngine(ScanType.SCAN_AR.type, ARBQCScanEngine.class, producer.makeScanResultCallback(ScanType.SCAN_AR));
        }
    }

    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType) {
        if (scanService != null && scanType != null) {
            scanService.setScanType(scanType.type, engineType);
        }
    }

    public void enableScan() {
        if (scanService != null && context != null) {
            resultNotified = false;
            scanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        if (scanService != null) {
            scanService.setScanEnable(false);
        }
    }

    /** A result went to the page: nothing more is reported until scanning is enabled again. */
    public void notifyScanResult() {
        resultNotified = true;
    }

    public void destroy() {
        disableScan();
        if (scanService != null) {
            scanService.setScanType(null, null);
        }
        removeContext();
        scanService = null;
    }
}
