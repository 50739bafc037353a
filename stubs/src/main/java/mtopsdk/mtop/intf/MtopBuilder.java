// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.intf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One call being set up. asyncRequest() sends it through the network interceptors to MtopGateway (NetworkCall) on
 * a background thread and tells the listeners there; syncRequest() does the same on the calling thread and returns
 * the response.
 */
public class MtopBuilder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mtop-call");
        t.setDaemon(true);
        return t;
    });

    private final Mtop mtop;
    private final MtopRequest request;
    private final String ttid;
    private final List<MtopListener> listeners = new ArrayList<>();
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> queryParameters = new HashMap<>();
    private MethodEnum method = MethodEnum.GET;
    private int connectionTimeoutMs;
    private int socketTimeoutMs;
    private int retryTime;
    private String customDomain;
    private int wuaFlag = -1;
    private String mteeUa;
    private String openAppKey;
    private String openAccessToken;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder addListener(MtopListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public MtopBuilder headers(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    /**
     * The connection and socket timeouts, retry count, wua flag, mtee ua and open-API params set
     * below are only stored for toString in this stub, while the SDK applies them to the call it
     * sends.
     */
    public MtopBuilder setConnectionTimeoutMilliSecond(int ms) {
        this.connectionTimeoutMs = ms;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int ms) {
        this.socketTimeoutMs = ms;
        return this;
    }

    public MtopBuilder retryTime(int retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public MtopBuilder setCustomDomain(String domain) {
        this.customDomain = domain;
        return this;
    }

    public MtopBuilder useWua(int flag) {
        this.wuaFlag = flag;
        return this;
    }

    public MtopBuilder addMteeUa(String ua) {
        this.mteeUa = ua;
        return this;
    }

    public MtopBuilder addOpenApiParams(String appKey, String accessToken) {
        this.openAppKey = appKey;
        this.openAccessToken = accessToken;
        return this;
    }

    public ApiID asyncRequest() {
        return new ApiID(EXECUTOR.submit(this::callAndNotify));
    }

    public MtopResponse syncRequest() {
        return callAndNotify();
    }

    private MtopResponse callAndNotify() {
        MtopResponse response = NetworkCall.send(this);
        MtopFinishEvent event = new MtopFinishEvent(response);
        for (MtopListener listener : listeners) {
            if (listener instanceof MtopCallback.MtopFinishListener) {
                ((MtopCallback.MtopFinishListener) listener).onFinished(event, null);
            }
        }
        return response;
    }

    public Mtop getMtop() { return mtop; }
    public MtopRequest getMtopRequest() { return request; }
    public String getTtid() { return ttid; }
    public Map<String, String> getHeaders() { return headers; }
    public Map<String, String> getQueryParameters() { return queryParameters; }
    public MethodEnum getMethod() { return method; }
    public String getCustomDomain() { return customDomain; }

    @Override
    public String toString() {
        return "MtopBuilder{" + request + ", method=" + method + ", ttid=" + ttid + ", headers=" + headers
                + ", query=" + queryParameters + ", domain=" + customDomain + ", connectTimeout=" + connectionTimeoutMs
                + ", socketTimeout=" + socketTimeoutMs + ", retry=" + retryTime + ", wua=" + wuaFlag
                + ", mteeUa=" + mteeUa + ", openAppKey=" + openAppKey + ", hasOpenToken=" + (openAccessToken != null) + "}";
    }
}
