/*
 * Pairs an int share-result callback with its codes: negatives are errors, 0 means no result, 1
 * success.
 */
package com.melvaro.android.flutter.biz.mm;

public class ShareResult {
    public interface ShareResultCallback {
        void onShareResult(int code);
    }

    public interface Code {
        int ERR_UNKNOWN = -999;
        int ERR_OPEN_SHARE_APP = -1;
        int ERR_GET_SHARE_IMAGE = -2;
        int SHARE_NO_RESULT = 0;
        int SHARE_OK = 1;
    }

}
