/*
 * Wraps an Android WebSettings by passing it to the exported WebSettings base class.
 */
package com.uc.webview.export.internal.android;

import com.uc.webview.export.WebSettings;

final class WebSettingsAdapter extends WebSettings {
    public WebSettingsAdapter(android.webkit.WebSettings settings) {
        super(settings);
    }
}
