/*
 * Builds the Intent for a file chooser from a single accept type. The type comes from the
 * constructor's first string. The Intent asks the system for openable content of that type.
 */
package com.uc.webview.export.internal.android;

import android.content.Intent;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.internal.utility.TextUtil;

final class FileChooserParamsImpl extends WebChromeClient.FileChooserParams {

    public final String acceptType;

    public FileChooserParamsImpl(WebChromeClientAdapter client, String s1, String s2) {
        acceptType = s1;
    }

    @Override
    public final Intent createIntent() {
        Intent intent = new Intent(android.content.Intent.ACTION_GET_CONTENT);
        intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
        intent.setTypeAndNormalize(buildAcceptTypes()[0]);
        return intent;
    }

    public final String[] buildAcceptTypes() {
        return new String[]{
                (TextUtil.isEmpty(acceptType)) ? "*/*" : acceptType
            };
    }
}
