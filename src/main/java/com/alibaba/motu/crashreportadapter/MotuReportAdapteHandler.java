/*
 * Filters a business error through AdapterConfig's sampling and forwards the reports that pass to
 * BizErrorReporter. handle narrows the parameter and logs any failure. sendReport picks a report
 * key, fills the shared config's context on first use, then loads and parses the config. It falls
 * back to the default rate when the config is absent, empty or unparsable. Only a sampled report
 * is copied field by field into a BizErrorModule and sent.
 */
package com.alibaba.motu.crashreportadapter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.crashreportadapter.module.AdapterBase;

import java.util.Map;

public class MotuReportAdapteHandler{

    public void handle(Context context, AdapterBase param){
        try{
            // A parameter that is not an AdapterExceptionModule throws ClassCastException, which
            // the catch below logs instead of passing on.
            sendReport(context,(AdapterExceptionModule)param);
        }catch (Exception e){
            Log.e("MotuCrashAdapter","adapter err",e);
        }

    }

    public void sendReport(Context context,AdapterExceptionModule param){
        // The key prefers businessType's string form, then businessTypeName; with neither set,
        // nothing is sampled or reported.
        String reportKey = null;
        if(param.businessType!=null){
            reportKey=param.businessType.toString();
        }
        if(reportKey==null){
            reportKey=param.businessTypeName;
        }
        if(reportKey==null){
            return;
        }
        AdapterConfig config = AdapterConfig.instance;
        // The first caller's context is kept, and loadConfig needs it to locate the config
        // directory.
        if(config.context==null){
            config.context=context;
        }
        String configString = config.loadConfig();
        Boolean shouldSample=null;
        if(configString!=null && configString.length()>0){
            Map<String, Integer> configMap = config.configBuilder.parseConfig(configString);
            if(configMap !=null && configMap.size()>0){
                shouldSample=config.shouldSample(configMap,reportKey);
            }else{
                shouldSample=config.shouldSampleDefault();
            }
        }else{
            shouldSample=config.shouldSampleDefault();
        }

        if (shouldSample==true) {
           //上报异常信息给主站
            BizErrorModule errorModule = new BizErrorModule();
            // Maps the enum by name, so a null aggregationType or a name absent from
            // AggregationType throws, and handle catches it.
            errorModule.aggregationType = AggregationType.valueOf(param.aggregationType.name());
            // The order is reversed here: businessTypeName wins over businessType, so when both
            // are set the sent type can differ from the sampling key.
            errorModule.businessType = param.businessTypeName == null ? (param.businessType != null ? String.valueOf(param.businessType) : null) : param.businessTypeName;
            errorModule.exceptionCode = param.exceptionCode;
            errorModule.exceptionId = null;
            errorModule.exceptionDetail = param.exceptionDetail;
            errorModule.exceptionVersion = param.exceptionVersion;
            errorModule.thread = null;
            errorModule.throwable = param.throwable;
            errorModule.exceptionArg1 = null;
            errorModule.exceptionArg2 = null;
            errorModule.exceptionArg3 = null;
            errorModule.exceptionArgs = param.exceptionArgs;
            BizErrorReporter.getInstance().send(context, errorModule);
        }
    }
}
