/*
 * Hands out one shared record sink per protocol id, creating the sinks for ids 1 and 2 on first
 * request and caching them in a concurrent map.
 */
package com.efs.sdk.base.core.cache;

import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public final class CacheRegistry {
    public ConcurrentHashMap<Byte, RecordSink> modules = new ConcurrentHashMap<>();

    @Nullable
    public final RecordSink getModule(byte id) {
        // putIfAbsent keeps the first sink if two threads race here; other ids are only logged, so
        // the get below returns null for them.
        if (!this.modules.containsKey(id)) {
            switch (id) {
                case 1:
                    this.modules.putIfAbsent(id, new ProtocolOneRecordSink());
                    break;
                case 2:
                    this.modules.putIfAbsent(id, new ProtocolTwoRecordSink());
                    break;
                default:
                    Log.info("WPK.Cache", "Cache module not support protocol " + id);
            }
        }

        return this.modules.get(id);
    }
}
