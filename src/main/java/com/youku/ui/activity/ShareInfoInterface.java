package com.youku.ui.activity;

/**
 * A web container that takes the page's share information (YKShareExtend "passShareInfoToNative").
 */
public interface ShareInfoInterface {
    void setShareInfo(String shareInfo);
}
