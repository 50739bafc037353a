/*
 * Opens MMKV stores by id; the multi-process variant passes mode 2, which is MMKV's multi-process
 * mode.
 */
package com.youku.middlewareservice_impl.provider.storage;

import androidx.annotation.Keep;

import com.tencent.mmkv.MMKV;

@Keep
public class MmkvUtil {
    public static final String TAG = "MmkvUtil";

    public static final MMKV getMMKV(String id) {
        return MMKV.mmkvWithID(id);
    }

    public static final MMKV getMMKVMultiProcess(String id) {
        return MMKV.mmkvWithID(id, 2);
    }
}
