/*
 * Holds one page's tracking fields and renders them as the page name, spm string and extra args
 * that Action puts into its event map.
 */
package com.eldedex.tcbasecommon.analytic;

import com.eldedex.tcbasecommon.utils.Check;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 该页面的埋点信息。
 */
public class TrackInfo implements Serializable {
    /**
     * PageName
     */
    public String pageName;
    /**
     * SpmA
     */
    public String spmA;
    /**
     * SpmB
     */
    public String spmB;
    /**
     * SpmC
     */
    public String spmC;
    /**
     * SpmD
     */
    public String spmD;
    /**
     * 其它
     */
    public Map<String, String> args;


    /**
     * Returns a fresh empty map when args is null or empty; otherwise it returns the live args map
     * itself.
     */
    public Map<String, String> getExtraArgs() {
        if (Check.isEmptyMap(args)) {
            return new HashMap<String, String>(1);
        }
        return args;
    }

    public String getPageName() {
        return Check.emptyIfNull(pageName);
    }

    /**
     * Missing spmA or spmB fall back to fixed defaults, while a null spmC or spmD becomes empty.
     * For example, spmA "a", spmB "b" and null C and D give "a.b..".
     */
    public String getSpm() {
        return Check.defaultIfEmpty(spmA, "youtalk") + "." + Check.defaultIfEmpty(spmB, "default") + "." + Check.emptyIfNull(spmC) + "." + Check.emptyIfNull(spmD);
    }

}
