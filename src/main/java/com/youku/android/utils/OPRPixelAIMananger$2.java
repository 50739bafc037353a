/*
 * Remote library listener whose callback always throws NullPointerException when invoked.
 */
package com.youku.android.utils;

class OPRPixelAIMananger$2 implements OPRUtils.OnRemoteSoListener {
    @Override
    public void onRemoteSoDownloaded(String so) {
        throw null;
    }
}
