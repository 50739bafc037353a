// Stand-in for the Phenix Mtop HTTP loader (not served): downloads with HttpURLConnection and reports failures as the
// Mtop* exception types.
package com.taobao.phenix.compat.mtop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.phenix.loader.network.HttpLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class MtopHttpLoader implements HttpLoader {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;
    private final Context context;

    public MtopHttpLoader(Context context) {
        this.context = context;
    }

    @Override
    public byte[] load(String url) throws IOException {
        if (!networkAvailable()) {
            throw new MtopIndifferentException(-200, "no network for " + url, null);
        }
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (MalformedURLException | ClassCastException e) {
            throw new MtopInvalidUrlException("invalid url " + url, e);
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        boolean connected = false;
        try {
            connection.connect();
            connected = true;
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new MtopIndifferentException(code, "HTTP " + code + " for " + url, null);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (SocketTimeoutException e) {
            if (connected) {
                throw new MtopReadTimeoutException("read timeout " + url, e);
            }
            throw new MtopConnectTimeoutException("connect timeout " + url, e);
        } catch (UnknownHostException e) {
            throw new MtopInvalidHostException("unknown host in " + url, e);
        } catch (SSLException e) {
            throw new MtopCertificateException("TLS failure for " + url, e);
        } catch (MtopIndifferentException e) {
            throw e;
        } catch (IOException e) {
            throw new MtopIndifferentException(-1, e.toString(), e);
        } finally {
            connection.disconnect();
        }
    }

    private boolean networkAvailable() {
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return cm == null || (info != null && info.isConnected());
        } catch (SecurityException e) {
            return true;
        }
    }
}
