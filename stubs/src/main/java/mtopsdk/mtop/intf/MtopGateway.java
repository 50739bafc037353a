// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.intf;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import anetwork.channel.statist.StatisticData;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local stand-in for the MTOP server. A handler may be registered per API name (e.g. by tests).
 * Without one, the call is answered from the request itself: SUCCESS, HTTP 200, the request's
 * api and version, and data = the request's data params.
 */
public final class MtopGateway {
    private static final String TAG = "mtopsdk.MtopGateway";
    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();

    public interface Handler {
        /** Answers one call; call.getMtopRequest() holds api, version and data. */
        MtopResponse handle(MtopBuilder call) throws Exception;
    }

    private MtopGateway() {
    }

    public static void register(String apiName, Handler handler) {
        HANDLERS.put(apiName, handler);
    }

    public static void unregister(String apiName) {
        HANDLERS.remove(apiName);
    }

    public static void clear() {
        HANDLERS.clear();
    }

    /** Builds a full response for request: envelope bytes, data object and the x-retcode header. */
    public static MtopResponse respond(MtopRequest request, String retCode, String retMsg, int responseCode, String dataJson) {
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), retCode, retMsg);
        response.setResponseCode(responseCode);
        JSONObject data;
        try {
            data = dataJson == null || dataJson.isEmpty() ? new JSONObject() : new JSONObject(dataJson);
        } catch (Exception e) {
            data = new JSONObject();
        }
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("api", request.getApiName());
            envelope.put("v", request.getVersion());
            envelope.put("ret", new JSONArray().put(retCode + "::" + retMsg));
            envelope.put("data", data);
        } catch (Exception ignored) {
            // JSONObject.put fails only on NaN numbers, which are not used here.
        }
        response.setDataJsonObject(data);
        response.setBytedata(envelope.toString().getBytes(StandardCharsets.UTF_8));
        response.setHeaderFields(Collections.singletonMap("x-retcode", Collections.singletonList(retCode)));
        return response;
    }

    static MtopResponse call(MtopBuilder call) {
        long start = System.currentTimeMillis();
        MtopRequest request = call.getMtopRequest();
        MtopResponse response;
        if (request == null) {
            response = new MtopResponse(null, null, "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR", "request is null");
        } else {
            Handler handler = request.getApiName() == null ? null : HANDLERS.get(request.getApiName());
            try {
                response = handler != null
                        ? handler.handle(call)
                        : respond(request, MtopResponse.SUCCESS, "success", 200, request.getData());
            } catch (Throwable t) {
                Log.e(TAG, "handler for " + request.getApiName() + " failed", t);
                response = new MtopResponse(request.getApiName(), request.getVersion(), "ANDROID_SYS_NETWORK_ERROR", String.valueOf(t));
                response.setResponseCode(-1);
            }
            if (response == null) {
                response = new MtopResponse(request.getApiName(), request.getVersion(), "ANDROID_SYS_NETWORK_ERROR", "no response");
                response.setResponseCode(-1);
            }
        }
        if (response.getMtopStat() == null) {
            StatisticData stat = new StatisticData();
            stat.host = call.getCustomDomain();
            stat.api = response.getApi();
            stat.resultCode = response.getResponseCode();
            stat.totalTime = System.currentTimeMillis() - start;
            response.setMtopStat(new MtopStatistics(stat));
        }
        Log.d(TAG, "[" + call.getMtop().getInstanceId() + "/" + call.getMtop().getMtopConfig().envMode + "] "
                + (request == null ? null : request.getApiName()) + " -> " + response.getRetCode());
        return response;
    }
}
