package com.youku.network.call;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.httpcommunication.YoukuConfig;
import com.youku.network.YKRequest;
import com.youku.network.YKResponse;
import com.youku.network.config.YKErrorConstants;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The MTOP transport: the API named by the request's extras "apiName" / "apiVersion", with its params as
 * the data, sent through Mtop; the MTOP response rides on the YKResponse.
 */
public class MTopCall extends BaseCall {

    @Override
    public YKResponse syncCall() {
        YKRequest req = request;
        String apiName = req == null || req.extras == null ? null : req.extras.get("apiName");
        if (TextUtils.isEmpty(apiName)) {
            return errorResponse(YKErrorConstants.ERROR_URL, null);
        }
        if (canceled) {
            return errorResponse(YKErrorConstants.ERROR_CANCELED, null);
        }
        try {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(apiName);
            String version = req.extras.get("apiVersion");
            mtopRequest.setVersion(TextUtils.isEmpty(version) ? "1.0" : version);
            mtopRequest.setData(req.params == null || req.params.isEmpty() ? "{}" : JSON.toJSONString(req.params));
            MtopResponse mtopResponse = Mtop.instance(YoukuConfig.context).build(mtopRequest, YoukuConfig.ttid)
                    .reqMethod(req.mtopMethod)
                    .setConnectionTimeoutMilliSecond(req.mtopConnectTimeout)
                    .setSocketTimeoutMilliSecond(req.mtopReadTimeout)
                    .syncRequest();
            YKResponse response = new YKResponse();
            response.mtopResponse = mtopResponse;
            if (mtopResponse != null) {
                response.responseCode = mtopResponse.getResponseCode();
                response.bodyBytes = mtopResponse.getBytedata();
                response.headers = mtopResponse.getHeaderFields();
                response.desc = mtopResponse.getRetMsg();
            }
            return response;
        } catch (Throwable e) {
            return errorResponse(YKErrorConstants.ERROR_MTOP, e);
        }
    }
}
