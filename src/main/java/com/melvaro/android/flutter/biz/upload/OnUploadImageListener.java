/*
 * Callbacks for one image upload: it started, it succeeded with a URL, or it failed with a code
 * and a description.
 */
package com.melvaro.android.flutter.biz.upload;

public interface OnUploadImageListener {

    void onStart();

    void onSuccess(String url);

    void onFail(String errorCode, String errorDesc);
}
