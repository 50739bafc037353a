// Stand-in for the one-tap phone sign-in SDK (not served; sign-in): a result as the listeners get it, JSON with
// code, msg and token; code "600000" is success.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    /** Null when the text is not a JSON object. */
    public static TokenRet fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new TokenRet(object.optString("code", null), object.optString("msg", null), object.optString("token", null));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.put("token", token);
        } catch (JSONException e) {
            // keys are never null
        }
        return object.toString();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
