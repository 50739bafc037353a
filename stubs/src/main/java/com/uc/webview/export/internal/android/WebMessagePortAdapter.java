// Stand-in for the UC WebView SDK (not served): the core's wrapper of a platform WebMessagePort, the host
// the tree's WebMessageCallbackAdapter belongs to. Only the type is used.
package com.uc.webview.export.internal.android;

public class WebMessagePortAdapter {
}
