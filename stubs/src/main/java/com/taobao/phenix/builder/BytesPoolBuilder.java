// Stand-in for the Phenix bytes-pool builder (not served): builds one shared BytesPool.
package com.taobao.phenix.builder;

import com.taobao.tcommon.core.BytesPool;

public class BytesPoolBuilder {
    private static final int DEFAULT_MAX_SIZE = 1024 * 1024;
    private BytesPool built;

    public synchronized BytesPool build() {
        if (built == null) {
            built = new BytesPool(DEFAULT_MAX_SIZE);
        }
        return built;
    }
}
