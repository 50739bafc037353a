package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

/**
 * A stat listener that passes the given StatTask's stat to the callback fixed at construction.
 * When that callback is null, events are ignored. The holder is only stored.
 */
final class StatValueCallback implements ValueCallback {
    public final SetupHolder holder;
    public final ValueCallback callback;

    public StatValueCallback(SetupHolder setupHolder, ValueCallback valueCallback) {
        this.holder = setupHolder;
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        StatTask statTask = (StatTask) obj;
        if (this.callback != null) {
            this.callback.onReceiveValue(statTask.getStat());
        }
    }
}
