package com.youku.arch.solid;

import com.youku.arch.solid.log.SLog;
import com.youku.arch.solid.model.SoGroupInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A so group of the config with its sos and runtime state. The group status follows the
 * status of its sos.
 */
public class SoGroupWrapper implements NeedProcessDownloadItem {

    public final SoGroupInfo groupInfo;

    public final List<SoInfoWrapper> items = new CopyOnWriteArrayList<>();

    public volatile Status status = Status.UN_KNOW;

    private final boolean fromDynamicSo;

    public SoGroupWrapper(SoGroupInfo groupInfo, boolean fromDynamicSo) {
        this.groupInfo = groupInfo;
        this.fromDynamicSo = fromDynamicSo;
    }

    @Override
    public boolean isFromDynamicSo() {
        return fromDynamicSo;
    }

    /**
     * LOADED when every so is loaded; DOWNLOADING while any so downloads; DOWNLOAD_FAIL when any
     * download failed; DOWNLOADED (or LOAD_FAIL) when every so is on disk; otherwise
     * WAIT_TO_DOWNLOAD. A group with autoLoad is loaded when it becomes DOWNLOADED.
     */
    public void refreshStatus() {
        Status old;
        Status now;
        synchronized (this) {
            boolean allLoaded = !items.isEmpty();
            boolean allOnDisk = !items.isEmpty();
            boolean downloading = false;
            boolean downloadFail = false;
            boolean loadFail = false;
            for (SoInfoWrapper item : items) {
                Status s = item.status;
                if (s != Status.LOADED) {
                    allLoaded = false;
                }
                if (s != Status.LOADED && s != Status.DOWNLOADED && s != Status.LOAD_FAIL) {
                    allOnDisk = false;
                }
                downloading |= s == Status.DOWNLOADING;
                downloadFail |= s == Status.DOWNLOAD_FAIL;
                loadFail |= s == Status.LOAD_FAIL;
            }
            if (allLoaded) {
                now = Status.LOADED;
            } else if (downloading) {
                now = Status.DOWNLOADING;
            } else if (downloadFail) {
                now = Status.DOWNLOAD_FAIL;
            } else if (allOnDisk) {
                now = loadFail ? Status.LOAD_FAIL : Status.DOWNLOADED;
            } else {
                now = items.isEmpty() ? Status.UN_KNOW : Status.WAIT_TO_DOWNLOAD;
            }
            old = status;
            status = now;
        }
        if (old != now) {
            SLog.logger.d("group", "group " + groupInfo.name + ": " + old + " -> " + now);
            if (now == Status.DOWNLOADED && groupInfo.autoLoad) {
                SoAutoLoad.autoLoadGroup(this);
            }
            SolidServer.onGroupStatusChanged(this);
        }
    }

    /**
     * The group zip is unzipped and checked.
     */
    @Override
    public void process(File downloadedFile) {
        SoProcessorHandler.unzipGroup(this, downloadedFile, groupInfo.name);
    }

    /**
     * The sos this download was for are marked DOWNLOAD_FAIL.
     */
    @Override
    public void downloadFail(String errorMsg) {
        SLog.logger.e("download", "--> download group " + groupInfo.name + " fail: " + errorMsg);
        for (SoInfoWrapper item : items) {
            if (item.status == Status.DOWNLOADING) {
                item.setStatus(Status.DOWNLOAD_FAIL);
            }
        }
    }

    @Override
    public String toString() {
        return "SoGroupWrapper{" + groupInfo.name + ", " + status + ", " + items + "}";
    }
}
