/*
 * Callback receiving a typed result on success or an error string on failure.
 */
package com.melvaro.android.flutter.biz.mtop;

public interface MtopResultCallBack<T> {

    void onSuccess(T result);

    void onFailed(String error);
}
