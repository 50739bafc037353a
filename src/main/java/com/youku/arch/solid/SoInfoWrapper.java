package com.youku.arch.solid;

import android.text.TextUtils;

import com.youku.arch.solid.log.SLog;
import com.youku.arch.solid.model.SoInfo;
import com.youku.arch.solid.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One so of the config with its runtime state.
 */
public class SoInfoWrapper implements NeedProcessDownloadItem {

    public final SoInfo soInfo;

    /**
     * The group this so belongs to.
     */
    public final SoGroupWrapper group;

    /**
     * The md5-checked file on disk, null until there is one.
     */
    public volatile File installFile;

    public volatile Status status = Status.UN_KNOW;

    private final boolean fromDynamicSo;

    public SoInfoWrapper(SoInfo soInfo, SoGroupWrapper group, boolean fromDynamicSo) {
        this.soInfo = soInfo;
        this.group = group;
        this.fromDynamicSo = fromDynamicSo;
    }

    /**
     * Sets the status and works the group status out again.
     */
    public void setStatus(Status status) {
        this.status = status;
        if (group != null) {
            group.refreshStatus();
        }
    }

    @Override
    public boolean isFromDynamicSo() {
        return fromDynamicSo;
    }

    /**
     * A so with processInfo goes through its processors. A plain so was downloaded straight to
     * its install place, so only its md5 is checked; on a mismatch it is downloaded again.
     */
    @Override
    public void process(File downloadedFile) {
        if (soInfo.processInfo != null) {
            SoProcessorHandler.processSoFile(this, downloadedFile);
            return;
        }
        String md5 = FileUtil.getFileDigest(downloadedFile);
        if (TextUtils.equals(md5, soInfo.md5)) {
            installFile = downloadedFile;
            setStatus(Status.DOWNLOADED);
        } else {
            SLog.logger.e("download", "--> md5 check of downloaded so " + soInfo.soName + " failed.");
            downloadedFile.delete();
            List<SoInfoWrapper> wrappers = new ArrayList<>();
            wrappers.add(this);
            SoProcessorHandler.downloadSos(wrappers);
        }
    }

    @Override
    public void downloadFail(String errorMsg) {
        SLog.logger.e("download", "--> download so " + soInfo.soName + " fail: " + errorMsg);
        setStatus(Status.DOWNLOAD_FAIL);
    }

    @Override
    public String toString() {
        return "SoInfoWrapper{" + soInfo.soName + ", " + status + "}";
    }
}
