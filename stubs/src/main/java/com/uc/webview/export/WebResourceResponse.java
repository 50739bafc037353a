// Stand-in for the UC WebView SDK (not served): a response a client supplies for a request.
package com.uc.webview.export;

import java.io.InputStream;

public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }

    android.webkit.WebResourceResponse toAndroid() {
        return new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }
}
