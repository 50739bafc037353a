/*
 * Adapts the generic YKRequest/YKResponse pair to the MTop SDK. requestConvert copies the API
 * name, version, body, headers, query hints, timeouts, method, retry count and request type onto
 * an MtopBuilder created from the shared Mtop instance. responseConvert wraps the returned
 * MtopResponse, copies its code, headers and network statistics, and turns any retCode other than
 * SUCCESS into a numeric ykErrorCode.
 */
package com.youku.network.converter;

import android.text.TextUtils;

import com.youku.mtop.MTopManager;
import com.youku.network.YKRequest;
import com.youku.network.YKResponse;
import com.youku.network.config.MTopErrorConstants;

import java.util.Map;
import java.util.Objects;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * 呼叫mtop的converter
 */
public class MTopConverter<I extends MtopBuilder,O extends MtopResponse> extends BaseConverter<I,O> {

	@Override
	public I requestConvert(YKRequest ykRequest) {
		// A null request fails here with a NullPointerException before any SDK object is created.
		Objects.requireNonNull(ykRequest);

		Mtop mtop = MTopManager.getMtop();
		MtopRequest mtopRequest = null;
		String ttId = null;

		//没有指定ttId的时候,使用默认的.
		ttId = TextUtils.isEmpty(null) ? MTopManager.defaultTtid : null;
		//初始化一个request
		mtopRequest = new MtopRequest();
		mtopRequest.setApiName(ykRequest.apiName);
		mtopRequest.setVersion(ykRequest.apiVersion);
		mtopRequest.setNeedEcode(false);
		mtopRequest.setNeedSession(false);
		if (!TextUtils.isEmpty(ykRequest.body)) {
			mtopRequest.setData(ykRequest.body);
		}

		// The builder comes from the shared Mtop instance, and every later setting in this method
		// is applied to it.
		MtopBuilder mtopBuilder = mtop.build(mtopRequest, ttId);
		//请求头部添加
		if(ykRequest.extras != null){
		    mtopBuilder.headers(ykRequest.extras);
        }
        //添加http query参数
        if(ykRequest.hints != null){
            for (Map.Entry<String, String> entry : ykRequest.hints.entrySet()) {
                mtopBuilder.addHttpQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        mtopBuilder.setConnectionTimeoutMilliSecond(ykRequest.mtopConnectTimeout);
        mtopBuilder.setSocketTimeoutMilliSecond(ykRequest.mtopReadTimeout);
        mtopBuilder.reqMethod(ykRequest.mtopMethod);
        mtopBuilder.retryTime(ykRequest.retryTimes);
        if (!TextUtils.isEmpty(null)) {
            mtopBuilder.setCustomDomain(null);
        }
        if (!TextUtils.isEmpty(null)) {
            mtopBuilder.addMteeUa(null);
        }
        // A value of -1 in mtopRequestType leaves the builder's default in place; any other value
        // is passed to useWua.
        if (ykRequest.mtopRequestType != -1) {
            mtopBuilder.useWua(ykRequest.mtopRequestType);
        }
        if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(null)) {
            mtopBuilder.addOpenApiParams(null, null);
        }
		return (I) mtopBuilder;
	}

	/**
	 * mtopResponse must not be null. responseCode and headers are taken from it as-is.
	 */
	@Override
	public YKResponse responseConvert(O mtopResponse) {
	    YKResponse ykResponse = new YKResponse();
	    ykResponse.mtopResponse = mtopResponse;
	    ykResponse.responseCode = mtopResponse.getResponseCode();
	    ykResponse.headers = mtopResponse.getHeaderFields();
	    if (!"SUCCESS".equals(mtopResponse.getRetCode())) {
            String retCode = mtopResponse.getRetCode();
            // Lookup order is mappedErrorCodes first, then defaultErrorCodes; if neither table
            // knows the retCode, ykErrorCode becomes -4076. A SUCCESS retCode leaves ykErrorCode
            // untouched.
            Integer errorCode = MTopErrorConstants.mappedErrorCodes.get(retCode);
            if (errorCode == null) {
                errorCode = MTopErrorConstants.defaultErrorCodes.get(retCode);
            }
            ykResponse.ykErrorCode = errorCode == null ? -4076 : errorCode;
        }
	    // Statistics are copied only when the SDK attached an MtopStat object.
	    if( mtopResponse.getMtopStat() != null){
	        ykResponse.statisticData = mtopResponse.getMtopStat().getNetStat();
        }
		return ykResponse;
	}
}
