/*
 * Holds an analytics action and turns its optional TrackInfo into the key/value map sent with an
 * event.
 */
package com.eldedex.tcbasecommon.analytic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 埋点的Action。在具体的业务中只需要提供 trackInfo
 */
public class Action implements Serializable{
    public String type;
    public String value;
    public Map<String,String> args;
    public TrackInfo trackInfo;

    /**
     * Without trackInfo, the map holds only the default spm. With it, the extra args go in first,
     * so pageName and spm override any keys of the same name in args.
     */
    public Map<String, String> getAnalyticInfo(){
       HashMap<String,String> analytic=new HashMap<>(2);
       if(trackInfo==null){
           analytic.put("spm",getDefaultSpm());
       }else {
           analytic.putAll(trackInfo.getExtraArgs()) ;
            analytic.put("pageName",trackInfo.getPageName());
            analytic.put("spm",trackInfo.getSpm());
       }
        return analytic;
    }
    public String getDefaultSpm(){
        return "youtalk.default";
    }
}
