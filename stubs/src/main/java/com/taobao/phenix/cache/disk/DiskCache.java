// Stand-in for the Phenix disk cache interface (not served): bytes stored under a key.
package com.taobao.phenix.cache.disk;

public interface DiskCache {
    /** The stored bytes, or null. */
    byte[] get(String key);

    boolean put(String key, byte[] data);
}
