/*
 * A check counts as successful when any HTTP response comes back, whatever its status code. Only
 * an IOException, such as a timeout, DNS failure or TLS error, counts as failure. The outcome
 * passes from the worker thread to the main thread through the connected field, and the callback
 * decides what the activity does next.
 */
package com.youku.eldedex.test;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;

import java.net.HttpURLConnection;

/**
 * Tries one HTTPS request to an internal host in the background (the system property
 * "dokit.intranet.probe" overrides the URL), then reports the outcome to the callback on the main thread.
 */
class InternalNetworkChecker extends AsyncTask<Void, Void, Void> {

    public final BottomNavigationActivity.InternalNetworkCallback callback;

    public final Context context;

    /**
     * Written only in doInBackground and read in onPostExecute; it stays false unless
     * getResponseCode returns normally.
     */
    public boolean connected = false;

    public InternalNetworkChecker(BottomNavigationActivity.InternalNetworkCallback callback,
                                  Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            URL url = new URL(System.getProperty("dokit.intranet.probe", "https://gitlab.intranet.example/static.css"));
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            try {
                // Connect and read each get 1.5 seconds. An unreachable host therefore fails after
                // about 1.5 s, and a slow server can take about 3 s in total.
                connection.setConnectTimeout(1500);
                connection.setReadTimeout(1500);
                connection.getResponseCode();
                connected = true;
            } finally {
                // Runs whether or not the request succeeded, so the connection is released on both
                // paths.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("DebugPage", "checkInternalNetwork: error " + e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        if (connected) {
            callback.checkSuccess();
        } else {
            // The long toast is created from the context passed in and is shown before the failure
            // callback, which in the activity finishes the screen.
            Toast.makeText(context, "当前功能仅限在内网运行", Toast.LENGTH_LONG).show();
            callback.checkError();
        }
    }
}
