package com.youku.ribut.demo.scan.handler;

/**
 * What the scan service looks for: MA (QR and bar codes) or AR (frames go to the AR page).
 */
public enum ScanType {
    SCAN_MA("MA"),
    SCAN_AR("AR");

    public final String type;

    ScanType(String type) {
        this.type = type;
    }
}
