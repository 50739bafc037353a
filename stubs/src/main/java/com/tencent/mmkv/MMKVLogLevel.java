// Stand-in for MMKV's log level enum (MMKV's JNI cannot load on this host).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
