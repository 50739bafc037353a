/*
 * Probes a fixed internal page in the background and runs the given callback on the main thread
 * only when the probe answers HTTP 200. PermissionKit starts it alongside the allow-list check,
 * and either one may run the shared click task first.
 */
package com.didichuxing.doraemonkit.ex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

import java.net.HttpURLConnection;

final class NetworkCheckTask extends AsyncTask<Void, Void, Void> {

    /** The internal-network page probed; the system property "dokit.intranet.probe" overrides it. */
    public static final String PROBE_URL = "https://gitlab.corp.example/static.css";

    public boolean hasNetwork = false;
    public final Runnable callback;

    public NetworkCheckTask(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            URL url = new URL(System.getProperty("dokit.intranet.probe", PROBE_URL));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // About 1.5 s to connect and 1.5 s to read, so an unreachable host fails fast.
                connection.setConnectTimeout(1500);
                connection.setReadTimeout(1500);
                // Redirects are not followed, so a 3xx answer counts as no network.
                connection.setInstanceFollowRedirects(false);
                hasNetwork = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure, a timeout included, leaves hasNetwork false, so the callback is
            // skipped.
            Log.e("Utils", "checkInternalNetwork: error " + e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground has set hasNetwork.
        if (hasNetwork) {
            callback.run();
        }
    }
}
