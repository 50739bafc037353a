// Stand-in for the MTOP gateway SDK (not served): carries one call over the anet network layer, whose interceptors
// (anetwork.channel.interceptor.InterceptorManager) see it on the way, as the SDK's network does.
package mtopsdk.mtop.intf;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anet.channel.util.HttpUrl;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * An MTOP call becomes an anet Request (https://host/gw/api/version/, the data as "data=" in the query for GET or
 * the body for POST, the call's headers) that runs through the registered interceptors in order; the end of the
 * chain answers it from MtopGateway and reports code, headers and body to the callback it is given. The response
 * the caller gets is built from what the chain hands back, so a body an interceptor puts in place of the
 * gateway's (a mock) is what the caller reads.
 */
final class NetworkCall {
    /** Gateway host per environment, unless the call names its own domain. */
    private static final Map<EnvModeEnum, String> HOSTS = new HashMap<>();

    static {
        HOSTS.put(EnvModeEnum.ONLINE, "acs.m.taobao.com");
        HOSTS.put(EnvModeEnum.PREPARE, "acs.wapa.taobao.com");
        HOSTS.put(EnvModeEnum.TEST, "acs.waptest.taobao.com");
    }

    private final MtopBuilder call;
    private MtopResponse answer;
    private int code;
    private Map<String, List<String>> headers;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    private NetworkCall(MtopBuilder call) {
        this.call = call;
    }

    static MtopResponse send(MtopBuilder call) {
        MtopRequest request = call.getMtopRequest();
        if (request == null) {
            return MtopGateway.call(call);
        }
        NetworkCall network = new NetworkCall(call);
        Callback received = new Callback() {
            @Override
            public void onResponseCode(int code, Map<String, List<String>> headers) {
                network.code = code;
                network.headers = headers;
            }

            @Override
            public void onDataReceiveSize(int totalSize, int receivedSize, ByteArray data) {
                network.body.write(data.a, 0, data.c);
            }

            @Override
            public void onFinish(DefaultFinishEvent finishEvent) {
            }
        };
        Request first = network.toRequest(request);
        network.new Chain(0, first, received).proceed(first, received);
        return network.response();
    }

    private Request toRequest(MtopRequest request) {
        String host = call.getCustomDomain() != null ? call.getCustomDomain()
                : HOSTS.get(call.getMtop().getMtopConfig().envMode);
        String data = "";
        try {
            data = "data=" + URLEncoder.encode(request.getData() == null ? "" : request.getData(), "UTF-8");
        } catch (UnsupportedEncodingException impossible) {
            // UTF-8 is always there
        }
        String url = "https://" + host + "/gw/" + request.getApiName() + "/" + request.getVersion() + "/";
        boolean post = call.getMethod() == MethodEnum.POST;
        Request.Builder builder = new Request.Builder()
                .setUrl(HttpUrl.parse(post ? url : url + "?" + data))
                .setMethod(call.getMethod().name())
                .setBody(post ? data.getBytes(StandardCharsets.UTF_8) : null);
        for (Map.Entry<String, String> header : call.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.a();
    }

    /** The gateway's answer where the chain handed its body back unchanged; else one built from what came back. */
    private MtopResponse response() {
        if (answer == null) {
            MtopRequest request = call.getMtopRequest();
            MtopResponse none = new MtopResponse(request.getApiName(), request.getVersion(), "ANDROID_SYS_NETWORK_ERROR", "no response");
            none.setResponseCode(-1);
            return none;
        }
        byte[] got = body.toByteArray();
        byte[] sent = answer.getBytedata() == null ? new byte[0] : answer.getBytedata();
        if (Arrays.equals(got, sent)) {
            answer.setHeaderFields(headers);
            return answer;
        }
        List<String> retCode = headers == null ? null : headers.get("x-retcode");
        MtopResponse built = new MtopResponse(answer.getApi(), answer.getV(),
                retCode == null || retCode.isEmpty() ? answer.getRetCode() : retCode.get(0), answer.getRetMsg());
        built.setResponseCode(code);
        built.setHeaderFields(headers);
        built.setBytedata(got);
        built.setMtopStat(answer.getMtopStat());
        return built;
    }

    private final class Chain implements Interceptor.Chain {
        private final int index;
        private final Request request;
        private final Callback callback;

        Chain(int index, Request request, Callback callback) {
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Callback callback() {
            return callback;
        }

        @Override
        public Future proceed(Request next, Callback nextCallback) {
            List<Interceptor> interceptors = InterceptorManager.getInterceptors();
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, next, nextCallback));
            }
            answer = MtopGateway.call(call);
            nextCallback.onResponseCode(answer.getResponseCode(),
                    answer.getHeaderFields() == null ? new HashMap<>() : new HashMap<>(answer.getHeaderFields()));
            byte[] bytes = answer.getBytedata();
            if (bytes != null && bytes.length > 0) {
                nextCallback.onDataReceiveSize(bytes.length, bytes.length, ByteArray.c(bytes, bytes.length));
            }
            nextCallback.onFinish(new DefaultFinishEvent(answer.getResponseCode(), answer.getRetMsg(),
                    answer.getMtopStat() == null ? null : answer.getMtopStat().getNetStat()));
            return CompletableFuture.completedFuture(null);
        }
    }
}
