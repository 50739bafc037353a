/*
 * Wraps HttpURLConnection behind INetConnection for one request at a time. openConnection must run
 * first, since it creates the connection every other method uses; headers and body come next, then
 * connect and getResponseCode, then repeated read calls, and disconnect last. The connection and
 * the lazily opened input stream sit in public fields shared by these calls.
 */
package com.taobao.downloader.impl;

import android.text.TextUtils;

import com.taobao.downloader.inner.INetConnection;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class DefaultHurlNetConnection implements INetConnection {
    public HttpURLConnection connection;
    public InputStream inputStream;


    @Override
    public void setBody(String contentType, byte[] body) throws IOException {
        // Content-Type is added even when the body is empty, and it must be added before
        // getOutputStream, which starts sending the request.
        if (!TextUtils.isEmpty(contentType)) {
            connection.addRequestProperty("Content-Type", contentType);
        }

        // A null or empty body leaves doOutput off, so nothing is written.
        if (body != null && body.length > 0) {
            connection.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            try {
                dos.write(body);
                dos.flush();
            } finally {
                // Close errors are swallowed so they don't replace an exception thrown by write or
                // flush.
                try {
                    dos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void addRequestProperty(String key, String value) {
        connection.addRequestProperty(key, value);
    }

    @Override
    public void openConnection(String method, String url, int connectionTimeout, int readTimeout, boolean instanceFollowRedirects) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Caching is turned off so each request goes to the network.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setConnectTimeout(connectionTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setInstanceFollowRedirects(instanceFollowRedirects);
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // The first read opens the response stream and wraps it in a 32 KB buffer, and later reads
        // reuse it; as with InputStream.read, -1 means end of stream.
        if (null == inputStream) {
            InputStream is = connection.getInputStream();
            if (null != is) {
                inputStream = new BufferedInputStream(is, 32768);
            } else {
                throw new IOException("getInputStream is null");
            }
        }
        return inputStream.read(buffer);
    }

    @Override
    public void disconnect() {
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (Throwable ignored) {
            }
        }
        if (null != connection) {
            connection.disconnect();
        }
    }
}
