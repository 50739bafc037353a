package com.youku.ui.activity;

/**
 * What a web container offers the YKWebAppInterface "setTitleBar" call: the action bar, its title, the
 * items of the more menu and the right item.
 */
public interface ActionBarInterface {
    void showActionBar();

    void hideActionBar();

    void setTitle(CharSequence title);

    void setMoreMenu(boolean showShare, boolean showCopy, boolean showGoto);

    void setRightIcon(String url);

    void setRightText(String text, String textSize, String textColor);
}
