/*
 * Exposes one process-wide engine whose public methods pass their arguments straight to matching
 * native methods. These cover downloading resources by an id list, a tag or a URL, initializing
 * from a config, and registering a callback. The instance is created on first access to the holder
 * class, and the private constructor prevents other instances.
 */
package com.aliyun.maliang.android.libresin;

import androidx.annotation.Keep;

@Keep
public class ResinEngine {
    private ResinCallback mResinCallback = null;

    public static ResinEngine getInstance() {
        return LAZY_HOLDER.instance;
    }

    /**
     * hostPath arrives in native code as its rootPath argument.
     */
    public void downloadByResourceIds(String ids, boolean isUseCDN, String hostPath, String savePath) {
        nDownloadByResourceIds(ids, isUseCDN, hostPath, savePath);
    }

    public void downloadByTag(String tag, boolean isUseCDN, String rootPath) {
        nDownloadByTag(tag, isUseCDN, rootPath);
    }

    public void downloadByUrl(String url, boolean isUseCDN, String rootPath, String savePath) {
        nDownloadByUrl(url, isUseCDN, rootPath, savePath);
    }

    public void init(ResinConfig config) {
        nInit(config);
    }

    public void setResinCallback(ResinCallback callback) {
        // The callback is also stored in a Java field, so it stays strongly referenced for as long
        // as the singleton lives.
        this.mResinCallback = callback;
        nSetResinCallback(callback);
    }

    private ResinEngine() {
    }

    public static class LAZY_HOLDER {
        public static ResinEngine instance = new ResinEngine();
    }

    public native void nDownloadByResourceIds(String ids, boolean isUseCDN, String rootPath, String savePath);
    public native void nDownloadByTag(String tag, boolean isUseCDN, String rootPath);
    public native void nDownloadByUrl(String url, boolean isUseCDN, String rootPath, String savePath);
    public native void nInit(ResinConfig config);
    public native void nSetResinCallback(ResinCallback callback);

}
