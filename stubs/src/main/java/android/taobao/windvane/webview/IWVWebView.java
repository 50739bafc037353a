// Stand-in for the WindVane hybrid SDK (not served): what the JS bridge needs from a web view
// (WVWebView on android.webkit, WVUCWebView on the UC stand-in).
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

public interface IWVWebView {
    Context getContext();

    void loadUrl(String url);

    String getUrl();

    void evaluateJavascript(String script, ValueCallback<String> callback);

    View getView();

    boolean post(Runnable action);
}
