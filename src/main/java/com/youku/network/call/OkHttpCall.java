package com.youku.network.call;

import android.text.TextUtils;

import com.youku.network.YKRequest;
import com.youku.network.YKResponse;
import com.youku.network.config.YKErrorConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The plain HTTP call (the OkHttp transport; OkHttp is not on this build's class path, so it is done with
 * HttpURLConnection): url plus params, method, headers, timeouts and, for POST, the body.
 */
public class OkHttpCall extends BaseCall {

    @Override
    public YKResponse syncCall() {
        YKRequest req = request;
        if (req == null || TextUtils.isEmpty(req.url)) {
            return errorResponse(YKErrorConstants.ERROR_URL, null);
        }
        if (canceled) {
            return errorResponse(YKErrorConstants.ERROR_CANCELED, null);
        }
        HttpURLConnection conn = null;
        try {
            String charset = TextUtils.isEmpty(req.charset) ? "UTF-8" : req.charset;
            StringBuilder url = new StringBuilder(req.url);
            if (req.params != null && !req.params.isEmpty()) {
                url.append(req.url.contains("?") ? '&' : '?');
                boolean first = true;
                for (Map.Entry<String, String> e : req.params.entrySet()) {
                    if (!first) {
                        url.append('&');
                    }
                    first = false;
                    url.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
                }
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(req.connectTimeout);
            conn.setReadTimeout(req.readTimeout);
            String method = TextUtils.isEmpty(req.method) ? "GET" : req.method.toUpperCase();
            conn.setRequestMethod(method);
            conn.setUseCaches(req.cacheEnabled);
            if (req.headers != null) {
                for (Map.Entry<String, String> e : req.headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (("POST".equals(method) || "PUT".equals(method)) && req.body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(req.body.getBytes(charset));
                out.close();
            }
            YKResponse response = new YKResponse();
            response.responseCode = conn.getResponseCode();
            response.headers = conn.getHeaderFields();
            response.desc = conn.getResponseMessage();
            InputStream in = response.responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    if (canceled) {
                        in.close();
                        return errorResponse(YKErrorConstants.ERROR_CANCELED, null);
                    }
                    buf.write(b, 0, n);
                }
                in.close();
                response.bodyBytes = buf.toByteArray();
            }
            return response;
        } catch (SocketTimeoutException e) {
            return errorResponse(YKErrorConstants.ERROR_TIMEOUT, e);
        } catch (Throwable e) {
            return errorResponse(YKErrorConstants.ERROR_NETWORK, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
