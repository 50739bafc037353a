/*
 * Sends MTOP requests whose data map combines the device utdid, fixed device, layout_ver and root
 * values, the caller's entries and a systemInfo JSON string holding OS, brand, IMEI, network type
 * and operator. requestApi builds this payload for any API name, sends it asynchronously and
 * reports through MtopResultListener, decoding the response data with fastjson into the caller's
 * class. syncWeakGet builds the same kind of payload for one fixed API and returns the raw
 * response to its caller. Both methods reset the SDK's static log switches on every call.
 */
package com.youku.saosao.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.a_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.android.utils.PhoneInfoUtils;
import com.ut.device.UTDevice;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.mtop.MTopManager;
import com.youku.mtop.common.SystemInfo;
import com.youku.saosao.util.Utils;

import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

public class MtopRequestManager {

    /**
     * Returns the ApiID of the dispatched request, or null when the API name is empty or building
     * or dispatching throws; in both of those cases the listener's failure callback runs before
     * the method returns.
     */
    public static <T> ApiID requestApi(String api, final Map<String, String> requestData, final MtopResultListener<T> resultListener, final Class<T> tClass) {
        if(TextUtils.isEmpty(api)) {
            resultListener.onGetDataFail(null, "no network");
            return null;
        }
        ApiID apiID = null;
        String utdid = "";
        Map<String,String> args= a_2.newHashMap("uid","");
        Context context= AppInfoProviderProxy.getAppContext();
        // If the utdid cannot be read, the exception is printed and the request still goes out
        // with an empty utdid.
        try {
            utdid = UTDevice.getUtdid(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        args.put("utdid",utdid);
        args.put("device", "ANDROID");
        args.put("layout_ver","100000");
        args.put("root","EXPLORE");
        //systeminfo
        JSONObject systemInfo=new JSONObject();
        systemInfo.put("os","android");
        systemInfo.put("brand",Build.BRAND);
        systemInfo.put("imei", PhoneInfoUtils.getImei(AppInfoProviderProxy.getApplication()));
        systemInfo.put("network",Utils.getNetworkType(AppInfoProviderProxy.getAppContext()));
        systemInfo.put("operator",SystemInfo.getOperatorName(AppInfoProviderProxy.getApplication()));
        // Caller entries are merged after the fixed keys, so they can replace utdid, device,
        // layout_ver or root, while systemInfo is put afterwards and always holds the value built
        // here.
        args.putAll(requestData);
        args.put("systemInfo",systemInfo.toString());

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(api);
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(false);
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(args));
        // These are static calls, so they change the SDK log settings for every request, not only
        // this one.
        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setPrintLog(true);
        try {
            // asyncRequest returns without waiting for the result; the listener below receives the
            // outcome when the request finishes.
            apiID = MTopManager.getMtopInstance().build(mtopRequest, AppInfoProviderProxy.getTtid())
                    .addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent event, Object context) {
                    MtopResponse mtopResponse = event.getMtopResponse();

                    if (mtopResponse.isApiSuccess()) {
                        org.json.JSONObject data = mtopResponse.getDataJsonObject();
                        // A successful call with missing or empty data counts as a failure with
                        // both code and message null, and the success callback is skipped.
                        if(data == null || data.length() == 0){
                            if(resultListener != null){
                                resultListener.onGetDataFail(null, null);
                            }
                            return;
                        }
                        // The listener gets the data twice, as the object parsed into tClass and
                        // as its raw JSON text.
                        T result = JSON.parseObject(data.toString(), tClass);
                        String dataJson = data.toString();

                        if(resultListener != null){
                            resultListener.onGetDataSuccess(result, dataJson);
                        }
                    } else {
                        if (!mtopResponse.isSessionInvalid() && !mtopResponse.isSystemError() && !mtopResponse.isNetworkError()) {
                            if (mtopResponse.isExpiredRequest()) {
                            } else if (mtopResponse.is41XResult()) {
                            } else if (mtopResponse.isApiLockedResult()) {
                            } else if (mtopResponse.isMtopSdkError()) {
                            }
                        }
                        // Every non-success response reaches the listener with the response's own
                        // ret code and message.
                        if(resultListener != null){
                            resultListener.onGetDataFail(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                        }
                    }
                }
            }).asyncRequest();
        } catch (Exception e) {
            // An exception while building or dispatching leaves apiID null and reports only the
            // exception message, with a null code.
            resultListener.onGetDataFail(null, e.getMessage());
        }
        return apiID;
    }

    /**
     * Unlike requestApi, adds the app version as ver in systemInfo, always targets the weakGet
     * API, forces POST and uses syncRequest, handing the response straight back instead of calling
     * a listener.
     */
    public static MtopResponse syncWeakGet(Map<String, String> requestData) {
        String utdid="";
        Map<String,String> args= a_2.newHashMap("uid","");
        Context context= AppInfoProviderProxy.getAppContext();
        try{
            utdid = UTDevice.getUtdid(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        args.put("utdid",utdid);
        args.put("device", "ANDROID");
        args.put("layout_ver","100000");
        args.put("root","EXPLORE");
        args.putAll(requestData);
        //systeminfo
        JSONObject systemInfo=new JSONObject();
        systemInfo.put("os","android");
        systemInfo.put("ver",AppInfoProviderProxy.getVersionName());
        systemInfo.put("brand",Build.BRAND);
        systemInfo.put("imei",PhoneInfoUtils.getImei(AppInfoProviderProxy.getApplication()));
        systemInfo.put("network",Utils.getNetworkType(AppInfoProviderProxy.getAppContext()));
        systemInfo.put("operator",SystemInfo.getOperatorName(AppInfoProviderProxy.getApplication()));

        args.put("systemInfo",systemInfo.toString());

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName("mtop.com.youku.aplatform.weakGet");
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(false);
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(args));
        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setPrintLog(true);

        return MTopManager.getMtopInstance().build(mtopRequest, AppInfoProviderProxy.getTtid()).reqMethod(MethodEnum.POST).syncRequest();
    }

    /**
     * On success, receives the parsed object and its JSON text; on failure, the ret code and
     * message, where the code is null for empty data or a local exception.
     */
    public interface MtopResultListener<T> {
        void onGetDataSuccess(T data, String dataJson);

        void onGetDataFail(String errCode, String errMsg);
    }
}
