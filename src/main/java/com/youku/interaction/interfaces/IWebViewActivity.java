package com.youku.interaction.interfaces;

/**
 * Marks an Activity as a web container: WVActionJSBridge "close" finishes only such an activity.
 * bcSkipFinish asks it to ignore its next finish().
 */
public interface IWebViewActivity {
    void bcSkipFinish();
}
