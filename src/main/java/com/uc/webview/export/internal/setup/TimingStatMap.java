/*
 * A stat map holding two long timings as decimal strings under csc_tp and csc_tbp. The raw values
 * and the CscStatHolder are kept in fields.
 */
package com.uc.webview.export.internal.setup;

import java.util.HashMap;

final class TimingStatMap extends HashMap<String, String> {
    public final CscStatHolder holder;
    public final long tpValue;
    public final long tbpValue;

    public TimingStatMap(CscStatHolder cscStatHolder, long j, long j2) {
        this.holder = cscStatHolder;
        this.tpValue = j;
        this.tbpValue = j2;
        put("csc_tp", Long.toString(j));
        put("csc_tbp", Long.toString(j2));
    }
}
