// Stand-in for the Phenix disk cache builder (not served): keeps the supplier it is given (default
// SimpleDiskCacheSupplier) and marks itself built.
package com.taobao.phenix.builder;

import com.taobao.phenix.cache.disk.DiskCacheSupplier;
import com.taobao.phenix.compat.SimpleDiskCacheSupplier;

public class DiskCacheBuilder {
    /** True once build() has run. */
    public boolean b;
    /** The supplier to use; null means the default. */
    public DiskCacheSupplier c;

    public synchronized DiskCacheSupplier build() {
        if (c == null) {
            c = new SimpleDiskCacheSupplier();
        }
        b = true;
        return c;
    }
}
