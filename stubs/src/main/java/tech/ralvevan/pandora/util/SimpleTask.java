// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): SimpleTask.
package tech.ralvevan.pandora.util;

import android.os.AsyncTask;

/** An AsyncTask that hands its two steps to a callback: doInBackground off the main thread, onPostExecute on it. */
public class SimpleTask<P, R> extends AsyncTask<P, Void, R> {
    private final Callback<P, R> callback;

    public SimpleTask(Callback<P, R> callback) {
        this.callback = callback;
    }

    @SafeVarargs
    @Override
    protected final R doInBackground(P... params) {
        return callback.doInBackground(params);
    }

    @Override
    protected void onPostExecute(R result) {
        callback.onPostExecute(result);
    }

    public interface Callback<P, R> {
        R doInBackground(P[] params);

        void onPostExecute(R result);
    }
}
