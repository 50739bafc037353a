/*
 * Records gateway API traffic and lets the app swap in a canned response body. start() installs an
 * interceptor that builds a RequestInfo for each matching request and wraps the downstream
 * callback to gather response time, headers and body. On finish it saves the record through
 * DatabaseManager and passes it to an open MtopInfoView float page. Mock bodies live in the static
 * mockData map, keyed by API name and filled by MockReceiver when MockUtil broadcasts. While a key
 * has a body, real chunks are kept for the record but withheld, and the mock body is sent just
 * before finish.
 */
package com.youku.onearchdev.plugin.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anet.channel.util.HttpUrl;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.youku.onearchdev.constants.MtopGateways;
import com.youku.onearchdev.db.DatabaseManager;
import com.youku.onearchdev.db.bean.RequestInfo;
import com.youku.onearchdev.plugin.Plugin;
import com.youku.onearchdev.utils.AppRuntimeUtil;
import com.youku.onearchdev.utils.ContextUtil;
import com.youku.onearchdev.utils.FileUtils;
import com.youku.phone.pandora.ex.debugwindow.MtopInfoView;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class NetworkPlugin extends Plugin{

    /**
     * Read by the interceptor callbacks and written by MockReceiver, so access goes through a
     * synchronized wrapper; MockReceiver clears it before each put, so it holds at most one entry.
     */
    public static Map<String, String> mockData = Collections.synchronizedMap(new HashMap<String, String>());

    public Interceptor interceptor;
    public MockReceiver mockReceiver;

    @Override
    public void start() {
        interceptor = new Interceptor() {
            @Override
            public Future intercept(Chain chain) {
                Request request = chain.request();
                // A null request is returned as null without calling chain.proceed.
                if (request == null) {
                    return null;
                }
                // info is null for hosts that are not gateways; such requests still go through,
                // with mtopKey left as "".
                final RequestInfo info = parseRequestInfo(request);
                // Collects the raw response bytes across chunks whether or not a mock is active,
                // so the saved record holds the real response.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                String mtop = "";
                if (info != null) {
                    mtop = info.mtop;
                }
                // A final copy is needed because the anonymous callback below captures it.
                final String mtopKey = mtop;

                return chain.proceed(request, new Callback() {
                    @Override
                    public void onResponseCode(int code, Map<String, List<String>> headers) {
                        // Example: header s-rt: ["37"] sets info.rt to 37, while an empty or
                        // non-numeric value such as "abc" leaves it at 0.
                        if (headers != null && headers.containsKey("s-rt")) {
                            List<String> rt = headers.get("s-rt");
                            if (rt != null && !rt.isEmpty() && info != null) {
                                String rtHeader = rt.get(0);
                                int rtValue = 0;
                                if (!TextUtils.isEmpty(rtHeader)) {
                                    try {
                                        rtValue = Integer.parseInt(rtHeader);
                                    } catch (Exception e) {
                                        // keep 0 when the value is not a number
                                    }
                                }
                                info.rt = rtValue;
                            }

                            // Joins the entries as key=value pairs with "&", and each value prints
                            // as a list; for example {a:[1], b:[2]} gives "a=[1]&b=[2]", in the
                            // map's own order.
                            StringBuilder sb = new StringBuilder();
                            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                                if (sb.length() > 1) {
                                    sb.append("&");
                                }
                                sb.append(entry.getKey());
                                sb.append("=");
                                sb.append(entry.getValue());
                            }
                            if (info != null) {
                                // Appends the response headers after the request headers that
                                // parseRequestInfo stored, split by "@@@@", so one field holds
                                // both.
                                info.headers = info.headers + "@@@@" + sb.toString();
                            }
                        }
                        // Always forwards the original code and headers, so this hook only
                        // observes them.
                        chain.callback().onResponseCode(code, headers);
                    }

                    @Override
                    public void onDataReceiveSize(int totalSize, int recvSize, ByteArray data) {
                        if (info != null && data.c > 0) {
                            body.write(data.a, 0, data.c);
                        }
                        String mockBody = mockData.get(mtopKey);
                        // While a mock body exists for this API, real chunks are not passed
                        // downstream, so the caller sees only the mock bytes sent in onFinish.
                        if (TextUtils.isEmpty(mockBody)) {
                            chain.callback().onDataReceiveSize(totalSize, recvSize, data);
                        }
                    }

                    @Override
                    public void onFinish(DefaultFinishEvent event) {
                        String data = mockData.get(mtopKey);
                        if (!TextUtils.isEmpty(data)) {
                            // getBytes uses the platform default charset.
                            byte[] contentBytes = data.getBytes();
                            ByteArray byteArray = ByteArray.c(contentBytes, contentBytes.length);
                            // The whole mock body goes out as one chunk, with totalSize 0 and
                            // recvSize equal to its length, before onFinish is forwarded.
                            chain.callback().onDataReceiveSize(0, contentBytes.length, byteArray);
                        }
                        // Finish is forwarded before saving, so a storage failure below can never
                        // hold up delivery.
                        chain.callback().onFinish(event);

                        // save to db, then show it in the float window
                        try {
                            if (info != null) {
                                info.resp = body.toString();
                                info.endTime = System.currentTimeMillis();
                                // Any exception here is caught, so recording cannot break the
                                // callback.
                                DatabaseManager.getRequestInfoDao().insert(info);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        {
                            // show it in float window
                            BaseFloatPage page = FloatPageManager.c().b("CAT_MOCK_TAG");
                            if (page != null && page instanceof MtopInfoView && info != null && info.params != null) {
                                // Trims any prefix before the first '{'; for example
                                // "data={"id":1}" becomes "{"id":1}", and with no brace indexOf
                                // gives -1, which Math.max turns into 0, so the whole string is
                                // kept.
                                String params = info.params.substring(Math.max(0, info.params.indexOf('{')));
                                ((MtopInfoView) page).recordMtopResponse(params, body.toString(), mtopKey);
                            }
                        }
                    }
                });
            }
        };
        // The same instance is handed to InterceptorManager.b in stop().
        InterceptorManager.a(interceptor);

        // support send mock message
        mockReceiver = new MockReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one MockUtil broadcasts.
        intentFilter.addAction("onearchdev.MockReceiver");
        // Not exported, so only broadcasts from this app reach the receiver.
        ContextUtil.application.registerReceiver(mockReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void stop() {
        // These null checks let stop() run safely before start().
        if (interceptor != null) {
            InterceptorManager.b(interceptor);
        }
        if (mockReceiver != null) {
            ContextUtil.application.unregisterReceiver(mockReceiver);
            // Cleared so that a second stop() does not unregister it again.
            mockReceiver = null;
        }
    }

    /**
     * Returns null unless the host is one of the three fixed hosts or listed in
     * MtopGateways.gateways. Otherwise it returns a record filled from the path, the top activity,
     * the decoded params and the request headers.
     */
    private RequestInfo parseRequestInfo(Request request) {
        HttpUrl httpUrl = request.b;
        String host = httpUrl.b;
        RequestInfo info;
        // skip host which is not acs.m.taobao.com or Gateway's host
        if (!TextUtils.equals("acs.wapa.taobao.com", host)
                && !TextUtils.equals("acs.m.taobao.com", host)
                && !TextUtils.equals("acs.waptest.taobao.com", host)) {
            boolean isMtopRequest = false;
            for (String g : MtopGateways.gateways) {
                if (host.equals(g)) {
                    isMtopRequest = true;
                    break;
                }
            }
            if (!isMtopRequest) {
                return null;
            }
        }

        info = new RequestInfo();

        // parse mtop name from path, like:
        // /gw/mtop.youku.replace.data.op.query/1.0/
        String path = httpUrl.c;
        // A path without the "/gw/" prefix leaves mtop, httpUrl, startTime and activityName unset,
        // but the record is still returned.
        if (!TextUtils.isEmpty(path) && path.startsWith("/gw/")) {
            // Index 4 skips "/gw/", and the end is the next slash, so "/gw/a.b.c/1.0/" gives
            // "a.b.c".
            final String mtop = path.substring(4, path.indexOf("/", 4));
            info.httpUrl = httpUrl.e;
            info.mtop = mtop;
            info.startTime = System.currentTimeMillis();

            String activityName = "unknown";
            // Pruning cleared references first means the last entry read below is a live activity.
            Iterator<WeakReference<Activity>> iterator = AppRuntimeUtil.activities.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == null) {
                    iterator.remove();
                }
            }

            Activity topActivity = null;
            if (AppRuntimeUtil.activities != null && AppRuntimeUtil.activities.size() > 0) {
                // The last entry in the list is taken as the top activity.
                topActivity = AppRuntimeUtil.activities.get(AppRuntimeUtil.activities.size() - 1).get();
            }

            if (topActivity != null) {
                activityName = topActivity.getClass().getName();
            }
            info.activityName = activityName;
        }

        if (request.e.equalsIgnoreCase("GET")) {
            String url = httpUrl.e;
            // The "?" is bracketed because it is a regex metacharacter; split[1] is the text
            // between the first and the second "?", so "u?a=1&b=%7B%7D" yields params "a=1&b={}".
            String[] split = url.split("[?]");
            // parse query string: ?q=query&_=timestamp&callback=callback
            if (split.length > 1) {
                try {
                    info.params = URLDecoder.decode(split[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (request.e.equalsIgnoreCase("POST")
                && request.a()) {
            try {
                info.params = URLDecoder.decode(new String(request.b(), "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Joined in the same key=value& format as the response headers.
        Map<String, String> headers = request.d();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (sb.length() > 1) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        info.headers = sb.toString();
        return info;
    }

    public static class MockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "enable" extra counts as disable.
            boolean enable = intent.getBooleanExtra("enable", false);
            // Clearing on every broadcast means enabling one API drops any earlier mock.
            mockData.clear();
            // disableMock sends no "mtop" extra, so this is null then, and the clear above has
            // already removed everything.
            String mtop = intent.getStringExtra("mtop");
            if (enable) {
                // The body does not travel in the intent; it is read back through
                // FileUtils.readMockData.
                String data = FileUtils.readMockData();
                mockData.put(mtop, data);
                String tip = "Mock " + mtop + "数据";
                tip += "成功";
                android.widget.Toast.makeText(ContextUtil.application, tip, android.widget.Toast.LENGTH_SHORT).show();
            } else {
                mockData.remove(mtop);
                android.widget.Toast.makeText(ContextUtil.application, "取消mock成功", android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }
}
