/*
 * A package-private final UploadCallback subclass with only an empty constructor.
 */
package com.youku.android.uploader;

import com.youku.android.uploader.listener.UploadCallback;

final class YKUploader$1 extends UploadCallback {

    public YKUploader$1() {
    }
}
