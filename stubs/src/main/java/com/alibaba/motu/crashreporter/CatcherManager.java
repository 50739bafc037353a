// Stand-in for Motu's CatcherManager (not served): only the foreground flag the block catcher reads.
package com.alibaba.motu.crashreporter;

public class CatcherManager {
    /** Whether the app has a started activity; the caller that owns this manager keeps it current. */
    public volatile boolean mIsForeground;
}
