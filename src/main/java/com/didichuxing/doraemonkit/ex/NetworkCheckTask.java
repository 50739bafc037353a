package com.didichuxing.doraemonkit.ex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class NetworkCheckTask extends AsyncTask<Void, Void, Void> {

    public boolean hasNetwork = false;
    public final Runnable callback;

    public NetworkCheckTask(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            URL url = new URL("https://gitlab.corp.example/static.css");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(1500);
            connection.setReadTimeout(1500);
            connection.setInstanceFollowRedirects(false);
            hasNetwork = connection.getResponseCode() == HttpsURLConnection.HTTP_OK;
            connection.disconnect();
        } catch (IOException e) {
            Log.e("Utils", "checkInternalNetwork: error " + e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        if (hasNetwork) {
            callback.run();
        }
    }
}
