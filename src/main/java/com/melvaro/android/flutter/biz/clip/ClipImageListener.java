/*
 * Callback for a crop result: the saved image URI, and a status that is true only when that URI is
 * non-null.
 */
package com.melvaro.android.flutter.biz.clip;

import android.net.Uri;

public interface ClipImageListener {
    void onResult(Uri uri, boolean status);
}
