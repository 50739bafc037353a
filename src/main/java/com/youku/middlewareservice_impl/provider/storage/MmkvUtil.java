package com.youku.middlewareservice_impl.provider.storage;

import androidx.annotation.Keep;

import com.tencent.mmkv.MMKV;

@Keep
public class MmkvUtil {
    public static final String TAG = "MmkvUtil";

    public static final MMKV getMMKV(String str) {
        return MMKV.mmkvWithID(str);
    }

    public static final MMKV getMMKVMultiProcess(String str) {
        // Mode 2 opens the store in MMKV's multi-process mode.
        return MMKV.mmkvWithID(str, 2);
    }
}
