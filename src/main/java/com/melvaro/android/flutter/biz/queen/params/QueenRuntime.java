/*
 * Shared static state for the Queen engine: a weak reference to the engine last written to by the
 * param holder, and the power-saving flag that the holder sets and applies.
 */
package com.melvaro.android.flutter.biz.queen.params;

import com.aliyun.android.libqueen.QueenEngine;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class QueenRuntime {

    // SDK引擎弱引用
    public static WeakReference<QueenEngine> engineRef;
    // 降低功耗标志
    public static boolean powerSaving = false;
    private static AtomicBoolean HAND_DETECT_ENABLE = new AtomicBoolean(false);


    public interface IRuntimeStatustListener {
        void onUpdateStatus();
    }

    public QueenRuntime() {
    }
}
