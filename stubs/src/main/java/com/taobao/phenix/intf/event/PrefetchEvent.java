// Stand-in for the Phenix prefetch-completed event (not served): which URLs were fetched and which failed.
package com.taobao.phenix.intf.event;

import java.util.ArrayList;
import java.util.List;

public class PrefetchEvent extends PhenixEvent {
    /** Number of URLs that finished (either way). */
    public int d;
    /** True when every URL was fetched. */
    public boolean h;
    /** URLs fetched into the disk cache. */
    public final List<String> i = new ArrayList<>();
    /** URLs that could not be fetched. */
    public final List<String> j = new ArrayList<>();

    public PrefetchEvent() {
        super(null);
    }

    @Override
    public String toString() {
        return "PrefetchEvent{completeCount=" + d + ", allSucceeded=" + h + ", succeeded=" + i + ", failed=" + j + "}";
    }
}
