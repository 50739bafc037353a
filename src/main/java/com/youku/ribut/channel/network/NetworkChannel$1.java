/*
 * Intercepts each request passing through the chain and, when it can name it, records its API
 * name, parameters and headers in a RequestInfo, then wraps the callback. The wrapper writes a
 * Date into the recorded headers, buffers every body chunk, and at finish parses the body as JSON
 * and sends the recorded request through AliRibutManager. When NetworkChannel holds a mock
 * response for the API name, real chunks are withheld from the caller, an x-retcode SUCCESS header
 * is added, and the mock text is delivered as one chunk just before finish. Requests that cannot
 * be named go on with the original callback.
 */
package com.youku.ribut.channel.network;

import android.text.TextUtils;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anet.channel.util.HttpUrl;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.ribut.api.AliRibutManager;
import com.youku.ribut.channel.network.bean.RequestInfo;
import com.youku.ribut.channel.network.bean.RibutSendMockBean;
import com.youku.ribut.channel.network.constans.MtopGateways;
import com.youku.ribut.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

class NetworkChannel$1 implements Interceptor {

    /**
     * The owning channel, read for its mock table through getMockResponse and for getHttpDate.
     */
    public final NetworkChannel channel;

    public NetworkChannel$1(NetworkChannel networkChannel) {
        this.channel = networkChannel;
    }

    @Override

    public Future intercept(final Interceptor.Chain chain) {

        final Request request = chain.request();

        final RibutSendMockBean sendMock = new RibutSendMockBean();

        // 网络请求
        HttpUrl url = request.b;
        String host = url.b;

        RequestInfo requestInfo = new RequestInfo();
        // If nothing below replaces this name, the URL string before any query becomes the name
        // instead.
        requestInfo.apiName = "undefine";
        // stays false when the request is not captured (no host, ignored api or parse failure)
        boolean parsed = false;
        try {
            if (!TextUtils.isEmpty(host)) {
                url.toString();
                String path = url.c;
                boolean ignored = false;
                if (!TextUtils.isEmpty(path) && path.startsWith("/gw/")) {
                    // For a path "/gw/mtop.foo.bar/1.0/" the text from index 4 to the next slash
                    // gives "mtop.foo.bar"; a path with no slash after index 4 makes substring
                    // throw, and the catch leaves the request uncaptured.
                    String gatewayApi = path.substring(4, path.indexOf("/", 4));
                    // A name listed in MtopGateways.ignoredApis skips all capture below, so
                    // requestInfo ends null and the request passes untouched.
                    Iterator iterator = MtopGateways.ignoredApis.iterator();
                    while (iterator.hasNext()) {
                        if (((String) iterator.next()).equals(gatewayApi)) {
                            ignored = true;
                            break;
                        }
                    }
                    if (!ignored) {
                        requestInfo.apiName = gatewayApi;
                    }
                }
                if (!ignored) {
                    // On this one host, a path "/online/abc/x" or "/pre/abc/x" gives the fixed
                    // prefix followed by "abc", replacing any gateway name.
                    if (!TextUtils.isEmpty(path) && TextUtils.equals("img.cdn.example", host)) {
                        if (path.startsWith("/online/")) {
                            requestInfo.apiName = "\u515c\u5e95:" + path.substring(8, path.indexOf("/", 8));
                        } else if (path.startsWith("/pre/")) {
                            requestInfo.apiName = "\u515c\u5e95:" + path.substring(5, path.indexOf("/", 5));
                        }
                    }
                    if (request.e.equalsIgnoreCase("GET")) {
                        String urlString = url.e;
                        // For GET, a cdn_data entry in the request's string map is appended as a
                        // data query; the text after the first "?" is URL-decoded and every
                        // "data=" removed, so "data=%7B%22a%22%3A1%7D" becomes {"a":1}.
                        String[] parts = (!TextUtils.isEmpty(request.d().get("cdn_data"))
                                ? url.e + "?data=" + request.d().get("cdn_data") : urlString).split("[?]");
                        if (parts.length > 1) {
                            requestInfo.setBizParameters(URLDecoder.decode(parts[1], "UTF-8").replace("data=", ""));
                        }
                    } else if (request.e.equalsIgnoreCase("POST") && request.a()) {
                        // POST bytes get the same decoding and "data=" removal, read as UTF-8.
                        requestInfo.setBizParameters(URLDecoder.decode(new String(request.b(), "UTF-8"), "UTF-8")
                                .replace("data=", ""));
                    }
                    Map<String, String> requestHeaders = request.d();
                    if (requestInfo.headers == null) {
                        requestInfo.headers = new JSONObject();
                    }
                    // Every entry of the same map used for cdn_data is copied into the recorded
                    // headers, overwriting earlier values with the same key.
                    for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                        requestInfo.headers.put(entry.getKey(), entry.getValue());
                    }
                    // Fallback name: a URL string "a/b?x=1" gives "a/b", the part before the first
                    // "?".
                    if (requestInfo.apiName.equals("undefine") && !TextUtils.isEmpty(url.e)) {
                        String urlString = url.e;
                        requestInfo.apiName = urlString.contains("?") ? urlString.split("[?]")[0] : urlString;
                    }
                    // Set only after every step succeeded, so any exception above leaves it false.
                    parsed = true;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (!parsed) {
            requestInfo = null;
        }

        // Read once so that all three callbacks look up mocks under the same key.
        final String apiName = requestInfo != null ? requestInfo.getApiName() : "";
        // Bytes are collected and decoded once, so a character split across chunks stays whole.
        final ByteArrayOutputStream chunkCache = new ByteArrayOutputStream();
        if (requestInfo == null) {
            // not captured: the request still goes on, untouched
            return chain.proceed(request, chain.callback());
        }
        // sendMock takes the request now; capturedRequest.body is only filled at finish, just
        // before sendMock is serialized.
        sendMock.setMessage(requestInfo);
        final RequestInfo capturedRequest = requestInfo;
        return chain.proceed(request, new Callback() {

            @Override
            public void onResponseCode(final int statusCode, final Map<String, List<String>> headers) {
                try {
                    // With an s-rt header, each non-null header's value list has its brackets
                    // stripped, so "[v]" becomes "v", and is written as Date; null entries use the
                    // current time.
                    if (headers != null && headers.containsKey("s-rt")) {
                        if (capturedRequest.headers == null) {
                            capturedRequest.headers = new JSONObject();
                        }

                        for (Map.Entry<String, List<String>> it : headers.entrySet()) {
                            if (it != null && it.getValue() != null && it.getKey() != null) {
                                String value = it.getValue().toString();
                                if (value.length() > 1) {
                                    value = value.substring(1, value.length() - 1);
                                }
                                capturedRequest.headers.put("Date", value);
                            } else {
                                capturedRequest.headers.put("Date", channel.getHttpDate());
                            }
                        }

                    }
                    // This write comes last, so Date ends as the response's date list, or else the
                    // current GMT time.
                    if (capturedRequest.headers != null) {
                        if (headers.containsKey("date") && headers.get("date") != null) {
                            capturedRequest.headers.put("Date", headers.get("date"));
                        } else {
                            capturedRequest.headers.put("Date", channel.getHttpDate());
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.getStackTraceString(e);
                }
                // With a mock active, x-retcode is set to a single SUCCESS value before the
                // headers reach the caller's callback, which is called even if the Date handling
                // threw.
                if (!TextUtils.isEmpty(NetworkChannel.getMockResponse(channel, apiName)) && headers != null) {
                    ArrayList<String> retCode = new ArrayList<String>();
                    retCode.add("SUCCESS");
                    headers.put("x-retcode", retCode);
                }
                chain.callback().onResponseCode(statusCode, headers);
            }

            @Override
            public void onDataReceiveSize(int total, int chunk, ByteArray byteArray) {

                if (capturedRequest != null) {
                    int len = byteArray.c;
                    // Real bytes are always buffered so the body can be reported, even while a
                    // mock stops them being forwarded.
                    if (len > 0) {
                        chunkCache.write(byteArray.a, 0, len);
                    }
                }

                // Forwarded only when no mock is set; otherwise the caller sees no real data and
                // receives the mock at finish.
                if (TextUtils.isEmpty(NetworkChannel.getMockResponse(channel, apiName))) {
                    chain.callback().onDataReceiveSize(total, chunk, byteArray);
                }

            }

            @Override

            public void onFinish(DefaultFinishEvent finishEvent) {

                try {
                    String mockResponse = NetworkChannel.getMockResponse(channel, apiName);
                    // The mock text goes out as one chunk before onFinish, and the buffer is
                    // replaced with it so the reported body matches what the caller received.
                    if (!TextUtils.isEmpty(mockResponse)) {
                        byte[] mockData = mockResponse.getBytes();
                        chain.callback().onDataReceiveSize(0, mockData.length, ByteArray.c(mockData, mockData.length));
                        chunkCache.reset();
                        chunkCache.write(mockData, 0, mockData.length);
                    }

                    // The caller's onFinish runs before the JSON parse, so a parse failure, caught
                    // below, cannot hold back completion.
                    chain.callback().onFinish(finishEvent);
                    // An empty body sends nothing, and a body whose JSON has a ribut_tips key is
                    // not reported either.
                    if (capturedRequest != null && sendMock != null && !TextUtils.isEmpty(chunkCache.toString())) {
                        capturedRequest.body = StringUtil.parseJson(chunkCache.toString());
                        if (!capturedRequest.body.containsKey("ribut_tips")) {
                            AliRibutManager.getInstance().sendMessage(JSON.toJSONString(sendMock));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
