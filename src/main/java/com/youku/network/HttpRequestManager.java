/*
 * Runs one HTTP request per request() call on a YoukuAsyncTask, backed by an etag cache in the
 * static cache map that all instances share. request() copies the intent's extras into fields.
 * doInBackground then calls executeRequest, which builds a cache key, publishes any cached body,
 * sends the call through YKNetwork and lets handleResponse fill responseCode, etag, dataString,
 * errorData, failReason and resultState. When a callback is present, a 2xx result with a body is
 * written back to the cache. onPostExecute turns resultState into callback calls or a logout
 * broadcast, and callers read the outcome through the getters or parse().
 */
package com.youku.network;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import anetwork.channel.statist.StatisticData;

import com.alibaba.fastjson.JSON;
import com.youku.httpcommunication.NetworkHelper;
import com.youku.httpcommunication.YoukuConfig;
import com.youku.middlewareservice.provider.login.LoginProviderProxy;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求类。
 */
@SuppressLint("NewApi")
public class HttpRequestManager implements IHttpRequest {
    /**
     * Set by executeRequest from the URI with its volatile query parameters removed.
     * doInBackground stores the result under this key.
     */
    public String cacheKey;
    public int responseCode;

    public int connectTimeout;
    public int readTimeout;

    public String dataString;
    public String errorData;
    public String failReason;
    /**
     * Holds bit flags: State_OK, or State_Fail optionally ORed with State_NeedLogin (Fail with
     * NeedLogin is 6). It starts as State_Fail, so any path that handleResponse leaves unset
     * counts as a failure.
     */
    public int resultState = State_Fail;

    public String method = "GET";

    public boolean cancelled = false;

    private final static int State_OK = 1;
    private final static int State_Fail = 2;
    private final static int State_NeedLogin = 4;
	public boolean isSetCookie;
	public String uri;
	public boolean isIgnoreEtag;
	public boolean isCacheData;
	public String cookie;
    public String etag;

    /** The etag cache: cache key to {etag, body} of the last good answer. */
    public static final Map<String, String[]> cache = new java.util.concurrent.ConcurrentHashMap<>();


	//公共请求接口
    @Override
    public void request(HttpIntent intent,
			 IHttpRequestCallBack callBack) {
        // Each extra falls back to a default: caching on, etags honored, no login cookie, and 0
        // for both timeouts. Those zeros overwrite YKRequest's own timeout defaults in
        // executeRequest.
        uri = intent.getStringExtra("uri");
        method = intent.getStringExtra("method");
        isSetCookie = intent.getBooleanExtra("is_set_cookie", false);
        isCacheData = intent.getBooleanExtra("is_cache_data", true);
        isIgnoreEtag = intent.getBooleanExtra("is_ignore_etag", false);
        connectTimeout = intent.getIntExtra("connect_timeout", 0);
        readTimeout = intent.getIntExtra("read_timeout", 0);
        cookie = intent.getStringExtra("cookie");
        // A fresh task is built on every call and kept in asyncTask. executeRequest uses it to
        // publish cached data, and cancel() uses it to stop the future.
        asyncTask = new YoukuAsyncTask<Object, Integer, Object>() {

            @Override
			public Object doInBackground(Object... args) {
                // A missing URI fails before any network work, leaving resultState as it was,
                // which is State_Fail for a new instance.
                if (TextUtils.isEmpty(uri)) {
                    failReason = "URL不存在";
                    return "URL不存在";
                }

                String result = executeRequest(uri, method, isSetCookie);
                // A 304 lies outside 200–299, so it never rewrites the cache entry. A 200, or a
                // 204 while a cached body is held, stores the current etag and body.
                if (resultState == State_OK && callBack != null && isCacheData) {
                    if (responseCode >= 200 && responseCode < 300) {
                        if (dataString != null) {
                            cache.put(cacheKey, new String[]{etag, dataString});
                        }
                    }
                }
                return result;
            }

            @Override
			public void onPostExecute(Object result) {
                // OK is tested first. A resultState of 6 is a failure that also broadcasts the
                // logged-out intent.
                if ((resultState & State_OK) == State_OK) {
                    if (callBack != null) {
                        if (isCacheData && isIgnoreEtag && !TextUtils.isEmpty(null)) {
                            throw new NullPointerException();
                        }
                        callBack.onSuccess(HttpRequestManager.this);
                    }
                } else if ((resultState & State_Fail) == State_Fail) {
                    if ((resultState & State_NeedLogin) == State_NeedLogin) {
                    	YoukuConfig.context.sendBroadcast(new Intent("yk_been_loginout_receiver"));
                    }
                    if (callBack != null) {
                        // On the no-connection failure, with caching on, etags honored and no body
                        // held, the callback still gets onSuccess. Every other failure gets no
                        // callback at all.
                        if ("当前无网络连接".equals(failReason) && isCacheData && !isIgnoreEtag && TextUtils.isEmpty(dataString)) {
                            callBack.onSuccess(HttpRequestManager.this);
                        }
                    }
                }
            }

            @Override
			public void onProgressUpdate(Integer... values) {
                if (callBack != null) {
                    // Runs for the cached body that executeRequest publishes, so a caller can get
                    // onSuccess twice: once for cached data and once after a successful network
                    // answer.
                    if (isCacheData && !TextUtils.isEmpty(dataString)) {
                        callBack.onSuccess(HttpRequestManager.this);
                    }
                }
            }
        };
        // Starts the task by hand. The status must be PENDING, otherwise it throws. The task is
        // then marked RUNNING, given an empty argument array, and its future is submitted to the
        // static executor.
        Object[] params = new Object[0];
        if (asyncTask.status != YoukuAsyncTask.Status.PENDING) {
            switch (asyncTask.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        asyncTask.status = YoukuAsyncTask.Status.RUNNING;
        asyncTask.worker.params = params;
        YoukuAsyncTask.executor.execute(asyncTask.future);
    }

    @Override
    public void request(HttpIntent intent,
								IHttpRequestCallBack callBack, String storeType) {
    }


    @Override
    public void setParseErrorCode(boolean isParseErrorCode) {
    }

    @Override
    public void setGetCookie(boolean isSetCookie) {
    }

    @Override
    public void setSaveCookie(boolean isSaveCookie) {
    }

    public YoukuAsyncTask<Object, Integer, Object> asyncTask;

    @Override
    public String getDataString() {
        return dataString != null ? dataString : "";
    }

    @Override
    public String getErrorData() {
    	return errorData;
    }
    
    @Override
    public String getFailReason() {

        return failReason;
    }

    @Override
    public int getResponseCode() {

        return responseCode;
    }

    @Override
    public boolean isCancel() {

        return cancelled;
    }

    @Override
    public void cancel() {
        // The flag is only reported through isCancel(). The future is cancelled with interruption
        // unless it is already cancelled.
        cancelled = true;
        if (null != asyncTask) {
        	if(!asyncTask.future.isCancelled())
        	asyncTask.future.cancel(true);
        }
    }

    /**
     * Returns null for a missing or empty body. Otherwise the bytes are decoded with the platform
     * default charset.
     */
    public final String readBody(YKResponse response) {
    	byte[] data = response.bodyBytes;
        if (data == null || data.length == 0) {
            return null;
        }
        return new String(data);
    }

    public boolean isAdv;

    /**
     * True only when the match at start is a whole parameter name, preceded by '?' or '&' and
     * followed by '='. In a?ver=2, "ver" at index 2 matches; in a?xver=1 it does not.
     */
    private static boolean isQueryParam(StringBuilder builder, int start, int length) {
        int end = start + length;
        return start > 0 && (builder.charAt(start - 1) == '?' || builder.charAt(start - 1) == '&')
                && end < builder.length() && builder.charAt(end) == '=';
    }

    public final String executeRequest(String uri, String method, boolean isGetCookie) throws NullPointerException {
        if (isCacheData) {
            StringBuilder builder = new StringBuilder(uri);
            // drop these query parameters before computing the cache key
            for (String param : new String[]{"_t_", "_s_", "ver", "network", "operator"}) {
                // Matching is by whole parameter name after '?' or '&' and before '=', first
                // occurrence only, and removes through the next '&'. E.g. a?id=1&_t_=9&x=2
                // becomes a?id=1&x=2.
                int start = builder.indexOf(param);
                while (start != -1 && !isQueryParam(builder, start, param.length())) {
                    start = builder.indexOf(param, start + 1);
                }
                if (start != -1) {
                    int end = builder.indexOf("&", start);
                    if (end != -1) {
                        builder.delete(start, end + 1);
                    } else {
                        builder.delete(start, builder.length());
                    }
                }
            }
            // A signed-in request is cached per account: the login cookie leads the key.
            if (isGetCookie) {
                builder.insert(0, LoginProviderProxy.getCookie() + "@");
            }
            // Removing the last parameter leaves a trailing '&'. For example, a?id=1&_t_=9 becomes
            // a?id=1& after the delete, and a?id=1 here.
            int lastIndex = builder.lastIndexOf("&");
            if (lastIndex != -1 && builder.length() == lastIndex + 1) {
                builder.delete(lastIndex, lastIndex + 1);
            }
            cacheKey = NetworkHelper.toCacheKey(builder.toString());
            // The cached body and its etag come first (onProgressUpdate); the request then asks with the etag.
            String[] cached = cache.get(cacheKey);
            // A cache hit fills etag and dataString before the call, so a 304 or 204 reply keeps
            // the cached body as the result.
            if (cached != null) {
                etag = cached[0];
                dataString = cached[1];
                if (asyncTask != null) {
                    asyncTask.publishProgress();
                }
            }
        }

        // URIs containing /adv/ are sent without any Cookie header. isAdv also relaxes
        // isCacheValid.
        isAdv = uri.contains("/adv/");
        if (isAdv) {
            try {
                YKNetwork.Builder builder = new YKNetwork.Builder();

                builder.request.url = this.uri;
                builder.request.readTimeout = readTimeout;
                builder.request.connectTimeout = connectTimeout;
                builder.request.method = this.method;
                builder.request.priority = 2;
                builder.request.charset = "UTF-8";

                // The etag is sent only when the held body passes isCacheValid, so a 304 can only
                // leave a parseable body in place.
                if (isCacheData && isCacheValid()) {
                    builder.request.headers.put("if-None-Match", etag);
                }
                builder.request.headers.put("User-Agent", YoukuConfig.userAgent);
                handleResponse(builder.build().syncCall(), this.method, isGetCookie);
            } catch (Exception e) {
                failReason = "网络不给力，请稍后再试。";
                return dataString;
            }
        } else {
            try {
                YKNetwork.Builder builder = new YKNetwork.Builder();

                builder.request.url = uri;
                builder.request.readTimeout = readTimeout;
                builder.request.connectTimeout = connectTimeout;
                builder.request.method = method;
                builder.request.priority = 2;
                builder.request.charset = "UTF-8";

                if (isCacheData && isCacheValid()) {
                    builder.request.headers.put("if-None-Match", etag);
                }
                // headers is a map, so an explicit cookie put next replaces the login cookie
                // rather than joining it.
                if (isGetCookie) {
                	builder.request.headers.put("Cookie", LoginProviderProxy.getCookie());
                }
                if (!TextUtils.isEmpty(cookie)) {
                    builder.request.headers.put("Cookie", cookie);
                }
                builder.request.headers.put("User-Agent", YoukuConfig.userAgent);
				handleResponse(builder.build().syncCall(), method, isGetCookie);
            } catch (Exception e) {
                failReason = "网络不给力，请稍后再试。";
            } catch (Error error) {
                failReason = "网络不给力，请稍后再试。";
            }
        }

        // Returns the body or null. The full outcome lives in the fields.
        return dataString;
    }

    /** Takes a response's code, etag and body into this request's outcome; a failed call throws. */
    public final void handleResponse(YKResponse response, String method, boolean isGetCookie) throws Exception {
        boolean isSuccess = response.isSuccess();
        responseCode = response.responseCode;
        int errorCode = response.getErrorCode();
        // An unsuccessful response always throws. It uses the response's own Throwable when one
        // exists, otherwise a message built from the error code, error text and statistics.
        if (!isSuccess) {
            Throwable error = response.getError();
            if (error == null) {
                StatisticData statisticData = response.statisticData;
                String statistic = statisticData != null ? statisticData.toString() : "null";
                throw new Exception("YKErrorCode = " + errorCode + ", msg : " + response.getErrorMsg() + ", StatisticData = " + statistic);
            }
            throw new Exception(error);
        }
        Map<String, List<String>> headMap = response.headers;
        // The key must be exactly "Etag", and only its first value is kept. A response without it
        // keeps the cached etag.
        if (headMap.containsKey("Etag")) {
            List<String> etagList = headMap.get("Etag");
            if (null != etagList) {
                etag = etagList.get(0);
             }
        }
        // 204 and 304 succeed without reading a body, keeping any cached dataString.
        switch (responseCode) {
            case 204:
            case 304:
                resultState = State_OK;
                break;

            case 200:
                dataString = readBody(response);
                resultState = State_OK;
                JSONObject respond;
                try {
                    respond = new JSONObject(dataString);
                } catch (JSONException e) {
                    respond = new JSONObject();
                }
                String code = respond.optString("code");
                // A body whose code field is -309 still counts as success but triggers a token
                // refresh. A non-JSON body yields an empty object and therefore no code.
                if (TextUtils.equals("-309", code)) {
                    LoginProviderProxy.refreshSToken();
                }
                break;

            case 410:
                // The 410 body holds server time in seconds, and the offset is server seconds
                // minus local seconds. A body of 1000.5 with a local clock of 990000 ms gives 1000
                // − 990 = 10. The URI is then rebuilt and the request repeated, and that inner
                // call sets the final state.
                NetworkHelper.timeOffset = (long) Double.parseDouble(readBody(response))
                        - System.currentTimeMillis() / 1000;
                this.uri = NetworkHelper.refreshUrl(this.uri, method);
                executeRequest(this.uri, method, isGetCookie);
                break;
            case 401:
                errorData = readBody(response);
                JSONObject responseInfo;
                try {
                    responseInfo = new JSONObject(errorData);
                } catch (JSONException e) {
                    responseInfo = new JSONObject();
                }
                // The desc field becomes the reason, falling back to the default login text. A
                // code of -301 or -310 adds State_NeedLogin, making resultState 6.
                failReason = responseInfo.optString("desc", "此操作需要登录");
                resultState = State_Fail;
                String errorCodeString = responseInfo.optString("code");
                if (TextUtils.equals("-301", errorCodeString) || TextUtils.equals("-310", errorCodeString)) {
                    resultState |= State_NeedLogin;
                }
                break;
            default:
                // Other codes leave resultState unchanged, which is State_Fail for a new instance.
                errorData = readBody(response);
                failReason = "错误" + responseCode + "，请稍后再试。";
                break;
        }
    }

    /**
     * A body is valid only if it parses as a JSON object and, for non-ad requests, is not shorter
     * than 10 characters while containing []. For example, {"a":[]} has 8 characters and fails, so
     * no etag is sent with it.
     */
    public final boolean isCacheValid() {
        boolean valid = false;

        if (dataString != null) {
            try {
                new JSONObject(dataString);
                if (isAdv || !(dataString.contains("[]") && (dataString.length() < 10))) {
                    valid = true;
                }
            } catch (Exception e) {
                valid = false;
            }
        }

        return valid;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public <T> T parse(T t) throws NullPointerException {
        try {
            Class clazz = t.getClass();
            return (T) JSON.parseObject(dataString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("parse error");
        }
    }
}
