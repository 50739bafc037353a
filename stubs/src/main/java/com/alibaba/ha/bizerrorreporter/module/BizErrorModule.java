// Stand-in for the HA business error reporter (not served): one business error report.
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    public AggregationType aggregationType;
    public String businessType;
    public String exceptionCode;
    public String exceptionId;
    public String exceptionDetail;
    public String exceptionVersion;
    public Object exceptionArg1;
    public Object exceptionArg2;
    public Object exceptionArg3;
    public java.util.Map<String, Object> exceptionArgs;
    public Thread thread;
    public Throwable throwable;
}
