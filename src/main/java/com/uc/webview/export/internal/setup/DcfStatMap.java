/*
 * A one-entry string map that stores dcfValue in decimal under csc_dcf.
 */
package com.uc.webview.export.internal.setup;

import java.util.HashMap;

final class DcfStatMap extends HashMap<String, String> {
    public final int dcfValue;

    public DcfStatMap(int dcfValue) {
        this.dcfValue = dcfValue;
        put("csc_dcf", Integer.toString(dcfValue));
    }
}
