/*
 * Runnable that turns a JSON object into a Map with ConvertUtil.toMap and passes it to the
 * callback's onSuccess.
 */
package com.melvaro.android.utils;

import org.json.JSONObject;

public final class JsonSuccessRunnable implements Runnable{

    public final JSONObject json;
    public final MYMtopRequest.MYMtopCallback callback;

    public JsonSuccessRunnable(JSONObject json, MYMtopRequest.MYMtopCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    /**
     * The conversion runs on whatever thread runs this task. In MYMtopRequest that is the main
     * looper.
     */
    @Override
    public final void run() {
        callback.onSuccess(ConvertUtil.toMap(json));
    }


}
