package com.youku.network.call;

import android.text.TextUtils;

import com.youku.network.YKRequest;
import com.youku.network.YKResponse;
import com.youku.network.config.YKErrorConstants;
import com.youku.network.converter.MTopConverter;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * The MTOP transport: MTopConverter builds the call for the request's apiName/apiVersion (its body as the
 * data, its extras as headers, its hints as query parameters) on the app's Mtop; the MTOP response rides on
 * the YKResponse with its bytes.
 */
public class MTopCall extends BaseCall {
    public MTopConverter<MtopBuilder, MtopResponse> converter = new MTopConverter<>();

    @Override
    public YKResponse syncCall() {
        YKRequest req = request;
        if (req == null || TextUtils.isEmpty(req.apiName)) {
            return errorResponse(YKErrorConstants.ERROR_URL, null);
        }
        if (canceled) {
            return errorResponse(YKErrorConstants.ERROR_CANCELED, null);
        }
        try {
            MtopResponse mtopResponse = converter.requestConvert(req).syncRequest();
            if (canceled) {
                return errorResponse(YKErrorConstants.ERROR_CANCELED, null);
            }
            YKResponse response = converter.responseConvert(mtopResponse);
            response.bodyBytes = mtopResponse.getBytedata();
            response.desc = mtopResponse.getRetMsg();
            return response;
        } catch (Throwable e) {
            return errorResponse(YKErrorConstants.ERROR_MTOP, e);
        }
    }
}
