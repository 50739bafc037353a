/*
 * Holds only a callback interface that reports a payment outcome as a boolean.
 */
package com.melvaro.android.flutter.biz.mm;

public class PayResult {
    public interface PayResultCallback {
        void onPayResult(boolean ok);
    }
}
