// Stand-in for the Phenix disk cache supplier interface (not served).
package com.taobao.phenix.cache.disk;

public interface DiskCacheSupplier {
    /** The disk cache, or null when none can be opened. */
    DiskCache get();
}
