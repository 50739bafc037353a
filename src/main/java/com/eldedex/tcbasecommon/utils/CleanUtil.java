/*
 * Calls dispose() on each non-null IDisposable it is given, in argument order. An empty argument
 * list returns at once.
 */
package com.eldedex.tcbasecommon.utils;

import com.eldedex.tcbasecommon.general.IDisposable;

public class CleanUtil {
    public static void disposeAll(IDisposable... disposables) {
        if (disposables.length == 0) {
            return;
        }

        for (IDisposable disposable : disposables) {
            if (disposable == null) {
                continue;
            }
            disposable.dispose();
        }
    }
}
