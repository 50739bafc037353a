/*
 * Describes a page's tracking context and builds from it the parameter map for one event.
 */
package com.eldedex.tcbasecommon.analytic;

import com.eldedex.tcbasecommon.utils.Check;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseTrackInfo implements Serializable {
    public String spmAB;
    public String spmC;
    public String pageName;
    public Map<String, String> args;

    /**
     * Keys are written in the order pageName, spm, more, args, so args overrides more, and either
     * can override pageName or spm. When arg1 ends up blank it falls back to the spm, and
     * addCommonArgs then fills pid, uid, _uid and utdid only where they are absent.
     */
    public Map<String, String> assemble(String spmD, Map<String, String> more) {
        HashMap<String, String> result = new HashMap<>();
        result.put("pageName", pageName);

        // For spmAB "a.b", spmC "c" and spmD "d" this gives "a.b.c.d". A null part appears as the
        // text "null".
        String spm = spmAB + "." + spmC + "." + spmD;
        result.put("spm", spm);
        if (!Check.isEmptyMap(more))
            result.putAll(more);
        if (!Check.isEmptyMap(args)) {
            result.putAll(args);
        }
        if(Check.isBlankText(result.get("arg1"))){
            result.put("arg1",spm);
        }
        UTUtils.addCommonArgs(result);
        return result;
    }
    public BaseTrackInfo(){}

    /**
     * Joins the first two spm parts; for example, "a.b" and "c" give "a.b.c".
     */
    public String getSpmABC() {
        return spmAB + "." + spmC;
    }

    public BaseTrackInfo(String pageName, String spmAB, String spmC, Map<String, String> args) {
        this.pageName = pageName;
        this.spmAB = spmAB;
        this.spmC = spmC;
        this.args = args;
    }
}
