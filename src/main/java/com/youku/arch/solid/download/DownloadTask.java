package com.youku.arch.solid.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Files Solid downloads in one go.
 */
public class DownloadTask {

    public final List<DownloadItem> items = new ArrayList<>();

    public int count() {
        return items.size();
    }

    public enum Priority {
        // needed now, e.g. a so that failed its check
        IMPERATIVE,
        NORMAL,
    }
}
