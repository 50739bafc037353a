package com.youku.ui.activity;

/**
 * A web container whose status bar colour the page may set (YKWebAppInterface "setStatusBarColor").
 */
public interface StatusBarColorInterface {
    void setStatusBarColor(int color, boolean dark);
}
