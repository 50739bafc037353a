/*
 * Turns a Flutter error title and stack text into a business error record, aggregated by content,
 * and sends it through the error reporter.
 */
package com.melvaro.android.flutter.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.youku.httpcommunication.YoukuConfig;

public class FlutterErrorCollectUtil {

    public static String cachedAppKey;

    public static void reportFlutterError(Context context, String flutterVersion, String errorTitle, String errorMsg) {
        // Filled from the config's app key and kept for later calls; an empty value is read again
        // on the next call.
        if (TextUtils.isEmpty(cachedAppKey)) {
            cachedAppKey = YoukuConfig.appKey;
        }
        final BizErrorModule errorModule = new BizErrorModule();
        errorModule.aggregationType = AggregationType.CONTENT; // 聚合方式
        errorModule.businessType = "FLUTTER_EXCEPTION";//业务类型
        // The title alone forms the code. For example, title "T" and message "S" give code
        // "flutter crash: T" and detail "Flutter Exception: T Stack[]:S".
        errorModule.exceptionCode = "flutter crash: " + errorTitle;//错误码
        errorModule.exceptionArg1 = null;//附加信息1
        errorModule.thread = Thread.currentThread(); //关联线程
        errorModule.throwable = null; //关联异常
        errorModule.exceptionId = "-2013";//exceptionId
        errorModule.exceptionDetail = "Flutter Exception: " + errorTitle + " Stack[]:" + errorMsg;
        errorModule.exceptionVersion = "FlutterVersion[" + flutterVersion + "]";//exceptionVersion

        BizErrorReporter.getInstance().send(context, errorModule);
    }
}
