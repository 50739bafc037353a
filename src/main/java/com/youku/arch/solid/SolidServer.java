package com.youku.arch.solid;

import android.text.TextUtils;

import com.youku.arch.solid.lifecycle.OnSoGroupStatusChangeListener;
import com.youku.arch.solid.lifecycle.SolidRequest;
import com.youku.arch.solid.lifecycle.SolidResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What callers ask Solid about a so group: its status, and a listener told when the group is
 * ready (DOWNLOADED or LOADED) or has failed (DOWNLOAD_FAIL, LOAD_FAIL).
 */
public final class SolidServer {

    private static final Map<String, List<OnSoGroupStatusChangeListener>> listeners = new HashMap<>();

    private SolidServer() {
    }

    /**
     * Status of the group, UN_KNOW for a group the config does not name, null while Solid has not
     * finished its init. With driveDownload a group not on disk is downloaded.
     */
    public static Status checkSoGroupStatus(SolidRequest request, boolean driveDownload) {
        Solid solid = Solid.getInstance();
        if (solid.config == null || !solid.soManager.started) {
            return null;
        }
        if (request == null || TextUtils.isEmpty(request.name)) {
            return Status.UN_KNOW;
        }
        SoGroupWrapper group = solid.soManager.soGroups.get(request.name);
        if (group == null) {
            return Status.UN_KNOW;
        }
        Status status = group.status;
        if (driveDownload && (status == Status.WAIT_TO_DOWNLOAD || status == Status.DOWNLOAD_FAIL)) {
            solid.startDownload();
        }
        return status;
    }

    /**
     * Calls the listener once, on the Solid executor, when the group is ready or failed; starts
     * the download when the group is not on disk.
     */
    public static void registerListener(SolidRequest request, final OnSoGroupStatusChangeListener listener) {
        if (request == null || listener == null) {
            return;
        }
        final Solid solid = Solid.getInstance();
        final SoGroupWrapper group = solid.config == null || !solid.soManager.started
                ? null : solid.soManager.soGroups.get(request.name);
        if (group == null) {
            final SolidResponse response = new SolidResponse();
            response.groupName = request.name;
            response.status = Status.UN_KNOW;
            response.msg = solid.config == null ? "solid not initialised" : "no such so group";
            if (solid.config != null) {
                solid.config.executor.execute(() -> listener.onResponse(response));
            } else {
                listener.onResponse(response);
            }
            return;
        }
        synchronized (listeners) {
            List<OnSoGroupStatusChangeListener> list = listeners.get(group.groupInfo.name);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(group.groupInfo.name, list);
            }
            list.add(listener);
        }
        Status status = group.status;
        if (status == Status.WAIT_TO_DOWNLOAD || status == Status.DOWNLOAD_FAIL) {
            solid.startDownload();
        } else if (status != Status.DOWNLOADING) {
            solid.config.executor.execute(() -> onGroupStatusChanged(group));
        }
    }

    /**
     * Called by the group when its status changes; hands a final status to the waiting listeners.
     */
    static void onGroupStatusChanged(SoGroupWrapper group) {
        Status status = group.status;
        if (status != Status.DOWNLOADED && status != Status.LOADED
                && status != Status.DOWNLOAD_FAIL && status != Status.LOAD_FAIL) {
            return;
        }
        List<OnSoGroupStatusChangeListener> waiting;
        synchronized (listeners) {
            waiting = listeners.remove(group.groupInfo.name);
        }
        if (waiting == null) {
            return;
        }
        for (OnSoGroupStatusChangeListener listener : waiting) {
            SolidResponse response = new SolidResponse();
            response.groupName = group.groupInfo.name;
            response.status = status;
            response.msg = "group " + group.groupInfo.name + " " + status;
            listener.onResponse(response);
        }
    }
}
