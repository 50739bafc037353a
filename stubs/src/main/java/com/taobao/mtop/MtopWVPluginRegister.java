// Stand-in for the MTOP WindVane plugin (not served): registers "MtopWVPlugin", whose send
// {"api","v","data":{...}} carries the request through the mtopsdk stand-in and answers with its result.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class MtopWVPluginRegister {

    /** register() */
    public static void a() {
        WVPluginManager.b("MtopWVPlugin", MtopWVPlugin.class, true);
    }

    public static class MtopWVPlugin extends WVApiPlugin {
        @Override
        public boolean execute(String action, final String params, final WVCallBackContext callback) {
            if (!"send".equals(action)) {
                return false;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(params);
                        MtopRequest request = new MtopRequest();
                        request.setApiName(obj.getString("api"));
                        request.setVersion(obj.optString("v", "1.0"));
                        Object data = obj.opt("data");
                        request.setData(data == null ? "{}" : data.toString());
                        MtopResponse response = Mtop.instance(mContext).build(request, null).syncRequest();
                        WVResult result = new WVResult();
                        result.b("api", response.getApi());
                        result.b("v", response.getV());
                        result.b("retCode", response.getRetCode());
                        result.b("retMsg", response.getRetMsg());
                        byte[] body = response.getBytedata();
                        if (body != null) {
                            try {
                                result.a("data", new JSONObject(new String(body, "UTF-8")));
                            } catch (Exception e) {
                                result.b("data", new String(body, "UTF-8"));
                            }
                        }
                        if (MtopResponse.SUCCESS.equals(response.getRetCode())) {
                            callback.f(result);
                        } else {
                            callback.c(result);
                        }
                    } catch (Exception e) {
                        callback.c(new WVResult(WVResult.PARAM_ERR));
                    }
                }
            }).start();
            return true;
        }
    }
}
