/*
 * Implements the web view database interface by forwarding each clear and query call unchanged to
 * the platform WebViewDatabase for the given context. No other state is kept.
 */
package com.uc.webview.export.internal.android;

import android.content.Context;
import android.webkit.WebViewDatabase;

import com.uc.webview.export.internal.interfaces.IWebViewDatabase;

public final class WebViewDatabaseAdapter implements IWebViewDatabase {

    public WebViewDatabaseAdapter(Context context) {
        // WebViewDatabase.getInstance returns one shared database per process, so data cleared
        // through one adapter is also gone for every other adapter.
        this.database = WebViewDatabase.getInstance(context);
    }

    public WebViewDatabase database;

    @Override
    public final void clearFormData() {
        database.clearFormData();
    }

    @Override
    public final void clearHttpAuthUsernamePassword() {
        database.clearHttpAuthUsernamePassword();
    }

    @Override
    public final void clearUsernamePassword() {
        database.clearUsernamePassword();
    }

    @Override
    public final boolean hasFormData() {
        return database.hasFormData();
    }

    @Override
    public final boolean hasHttpAuthUsernamePassword() {
        return database.hasHttpAuthUsernamePassword();
    }

    @Override
    public final boolean hasUsernamePassword() {
        return database.hasUsernamePassword();
    }
}
