package com.alibaba.motu.crashreportadapter;

import com.alibaba.motu.crashreportadapter.module.AdapterBase;
import com.alibaba.motu.crashreportadapter.module.AggregationType;

import java.util.Map;

/**
 * One business error for MotuReportAdapteHandler: it is sampled by businessType (or
 * businessTypeName) and sent on to the HA business error reporter.
 */
public class AdapterExceptionModule extends AdapterBase {
    public Object businessType;
    public String businessTypeName;
    public AggregationType aggregationType;
    public String exceptionCode;
    public String exceptionVersion;
    public String exceptionDetail;
    public Throwable throwable;
    public Map<String, Object> exceptionArgs;
}
