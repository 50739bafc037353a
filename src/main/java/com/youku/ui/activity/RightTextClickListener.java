/*
 * A tap on the toolbar's right text makes the same WVStandardEventCenter.a call as the icon
 * listener, with identical arguments.
 */
package com.youku.ui.activity;

import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.view.View;

class RightTextClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    RightTextClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WVStandardEventCenter.a(activity.webView, "WV.Event.RightItem.Click", "{}");
    }
}
