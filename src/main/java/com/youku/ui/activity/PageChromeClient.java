/*
 * Routes the web page's chrome events into WebViewActivity. Received titles pass through the
 * activity's setTitle filter. A fullscreen custom view from the page replaces the web view until
 * exitFullscreen restores it. A page closing its own window finishes the activity.
 */
package com.youku.ui.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.youku.interaction.views.WebViewWrapper;

class PageChromeClient extends WebViewWrapper.WebChromeClient {

    private final WebViewActivity activity;

    PageChromeClient(WebViewActivity activity, WebViewWrapper wrapper) {
        super(wrapper);
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // The wrapper handles the title first; the activity then decides whether the toolbar shows
        // it.
        super.onReceivedTitle(webView, title);
        activity.setTitle(title);
    }


    @Override
    public void onHideCustomView() {
        activity.exitFullscreen();
    }


    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // Without both views the custom view has nowhere to go, so the request is dropped and its
        // callback is not kept.
        if (activity.webView == null || activity.fullscreenContainer == null) {
            return;
        }

        activity.webView.setVisibility(View.GONE);
        activity.fullscreenContainer.setVisibility(View.VISIBLE);
        activity.fullscreenContainer.addView(view);
        // Stored so exitFullscreen can call onCustomViewHidden when back is pressed or the page
        // hides the view.
        activity.customViewCallback = customViewCallback;

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Frees rotation during fullscreen playback; exitFullscreen locks the screen back to
        // portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        activity.finish();
    }

}
