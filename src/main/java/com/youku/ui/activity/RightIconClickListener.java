/*
 * A tap on the toolbar's right icon passes the web view, the name WV.Event.RightItem.Click and an
 * empty JSON object to WVStandardEventCenter.a.
 */
package com.youku.ui.activity;

import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.view.View;

class RightIconClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    RightIconClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WVStandardEventCenter.a(activity.webView, "WV.Event.RightItem.Click", "{}");
    }
}
