/*
 * Handles the end of an mtop request. For response code 200 it parses the response bytes as a JSON
 * object and reads its "data" member; for any other code it turns the bytes into a string.
 */
package com.melvaro.android.flutter.biz.oneAuth;

import android.util.Log;

import java.util.Objects;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

class RequestFinishListener implements MtopCallback.MtopFinishListener {

    @Override
    public void onFinished(MtopFinishEvent event, Object context) {
        MtopResponse mtopResponse = event.getMtopResponse();
        // A finish event without a response stops here with a NullPointerException.
        Objects.requireNonNull(mtopResponse);
        if(mtopResponse.getResponseCode() == 200) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(new String(mtopResponse.getBytedata()));
            } catch (JSONException e) {
                Log.e("OneAuthAbstractRequest", e.getMessage());
            }
            // If parsing failed, the catch above only logs the message and this check throws, so a
            // non-JSON body never reaches the data lookup.
            Objects.requireNonNull(jsonObject);
            JSONObject data = (JSONObject) jsonObject.opt("data");

            if (data != null && data.length() > 0) {
                throw null;
            }
            throw null;
        } else {
            new String(mtopResponse.getBytedata());
            throw null;
        }
    }
}
