package com.youku.arch.solid;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.arch.solid.download.DownloadItem;
import com.youku.arch.solid.download.DownloadTask;
import com.youku.arch.solid.log.SLog;
import com.youku.arch.solid.model.ProcessInfo;
import com.youku.arch.solid.model.SoGroupInfo;
import com.youku.arch.solid.model.SoInfo;
import com.youku.arch.solid.monitor.SolidMonitor;
import com.youku.arch.solid.util.AbiUtils;
import com.youku.arch.solid.util.FileUtil;
import com.youku.arch.solid.util.LibPathUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Solid: so files that are not packed in the apk but downloaded on demand.
 * <p>
 * init(config, callback) reads the asset solid-info-&lt;abi&gt;.json on the config executor, marks every
 * so that is already on disk (md5 checked) as DOWNLOADED and the rest as WAIT_TO_DOWNLOAD, adds the
 * install dir to the app class loader so System.loadLibrary finds the sos, and calls back with
 * true when the config could be read. startDownload() then downloads what is missing. Groups with autoLoad
 * are loaded as soon as all their sos are on disk.
 * <p>
 * Config format:
 * <pre>
 * {"groups": [
 *   {"name": "qual", "url": "https://host/qual.zip", "md5": "zip md5", "autoLoad": false,
 *    "soList": [
 *      {"name": "libfoo.so", "md5": "so md5", "url": "https://host/libfoo.so"},
 *      {"name": "libbar.so", "md5": "so md5", "url": "https://host/libbar.so.zip",
 *       "processInfo": {"processors": ["zip"], "md5": "md5 of the zipped file"}}]}]}
 * </pre>
 * A group zip is flat: plain sos by name ("libfoo.so"), packed ones with a suffix after ".so"
 * ("libbar.so.zip"). A group without url is downloaded so by so from the so urls.
 */
public final class Solid {

    private static final String TAG = "Solid";

    /**
     * A url is downloaded at most this many times per process, so a bad file on the server does
     * not make a download loop.
     */
    private static final int MAX_DOWNLOAD_TIMES = 3;

    public static final class SingletonHolder {
        public static final Solid instance = new Solid();
    }

    /**
     * Tells whether Solid could read its config.
     */
    public interface OnInitFinishCallback {
        void onFinish(boolean enabled);
    }

    /**
     * Switches that can change at runtime.
     */
    public static final class Options {
        /**
         * Master switch for loading groups with autoLoad.
         */
        public volatile boolean autoLoad = true;
    }

    public volatile SolidConfig config;

    public final Options options = new Options();

    /**
     * soInfos and soGroups hold the sos of the asset config, cachedSoInfos the dynamic sos.
     */
    final SoInfoManager soManager = new SoInfoManager();

    /**
     * Urls queued and not yet downloaded.
     */
    private final Set<String> pendingUrls = new HashSet<>();

    private final Map<String, Integer> downloadTimes = new HashMap<>();

    /**
     * Callbacks of init calls that came while the first init was still running, guarded by this.
     */
    private final List<OnInitFinishCallback> waitingInitCallbacks = new ArrayList<>();

    private boolean initFinished;

    private Solid() {
    }

    public static Solid getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Init: reads the config on the config executor, then calls back (on that executor) with
     * true when it could be read. A second call only calls back.
     */
    public void init(SolidConfig solidConfig, final OnInitFinishCallback callback) {
        if (solidConfig == null) {
            SLog.logger.e(TAG, "init with a null config.");
            notifyInit(callback, false);
            return;
        }
        synchronized (this) {
            if (config != null) {
                SLog.logger.e(TAG, "init called again.");
                if (!initFinished) {
                    waitingInitCallbacks.add(callback);
                    return;
                }
                notifyInit(callback, soManager.started);
                return;
            }
            config = solidConfig;
        }
        config.executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean enabled = initSoInfos();
                List<OnInitFinishCallback> waiting;
                synchronized (Solid.this) {
                    initFinished = true;
                    waiting = new ArrayList<>(waitingInitCallbacks);
                    waitingInitCallbacks.clear();
                }
                notifyInit(callback, enabled);
                for (OnInitFinishCallback waitingCallback : waiting) {
                    notifyInit(waitingCallback, enabled);
                }
            }
        });
    }

    /**
     * Downloads every group that is not on disk yet: the group zip, or so by so when the group
     * has no url. Does nothing before init has finished.
     */
    public void startDownload() {
        if (config == null || !soManager.started) {
            SLog.logger.e(TAG, "download requested before init finished.");
            return;
        }
        config.executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadTask groupTask = new DownloadTask();
                List<SoInfoWrapper> singleSos = new ArrayList<>();
                for (SoGroupWrapper group : soManager.soGroups.values()) {
                    Status status = group.status;
                    if (status != Status.WAIT_TO_DOWNLOAD && status != Status.DOWNLOAD_FAIL) {
                        continue;
                    }
                    List<SoInfoWrapper> missing = new ArrayList<>();
                    for (SoInfoWrapper item : group.items) {
                        if (item.status == Status.WAIT_TO_DOWNLOAD || item.status == Status.DOWNLOAD_FAIL) {
                            missing.add(item);
                        }
                    }
                    if (TextUtils.isEmpty(group.groupInfo.url)) {
                        singleSos.addAll(missing);
                        continue;
                    }
                    DownloadItem.Builder builder = new DownloadItem.Builder();
                    builder.url = group.groupInfo.url;
                    builder.md5 = group.groupInfo.md5;
                    builder.outputFolder = config.getZipDir(group.isFromDynamicSo());
                    builder.outputName = group.groupInfo.name + ".zip";
                    builder.priority = DownloadTask.Priority.NORMAL;
                    groupTask.items.add(builder.build());
                    for (SoInfoWrapper item : missing) {
                        item.setStatus(Status.DOWNLOADING);
                    }
                }
                if (groupTask.count() > 0) {
                    enqueue("groupDownload", true, groupTask);
                }
                SoProcessorHandler.downloadSos(singleSos);
            }
        });
    }

    /**
     * Downloads the task's items one after the other on the config executor. With isGroup the
     * items are group zips named "&lt;group&gt;.zip", otherwise single sos named by soName.
     */
    public void enqueue(final String caller, final boolean isGroup, final DownloadTask task) {
        if (config == null || task == null || task.count() == 0) {
            return;
        }
        synchronized (pendingUrls) {
            for (DownloadItem item : task.items) {
                pendingUrls.add(item.url);
            }
        }
        config.executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadItem item : task.items) {
                    download(caller, isGroup, item);
                }
            }
        });
    }

    private void download(String caller, boolean isGroup, DownloadItem item) {
        NeedProcessDownloadItem target = isGroup ? findGroup(item.outputName) : findSo(item.outputName);
        if (target == null) {
            SLog.logger.e(TAG, caller + ": nothing in the config for " + item.outputName);
            removePending(item.url);
            return;
        }
        int tried;
        synchronized (downloadTimes) {
            Integer times = downloadTimes.get(item.url);
            tried = times == null ? 0 : times;
            if (tried < MAX_DOWNLOAD_TIMES) {
                downloadTimes.put(item.url, tried + 1);
            }
        }
        if (tried >= MAX_DOWNLOAD_TIMES) {
            removePending(item.url);
            target.downloadFail("gave up after " + tried + " downloads of " + item.url);
            return;
        }

        long start = SystemClock.elapsedRealtime();
        File file = null;
        String error = null;
        try {
            file = config.downloader.download(item);
            if (file == null || !file.exists()) {
                error = "downloader returned no file";
            }
        } catch (Throwable t) {
            error = t.toString();
        }
        removePending(item.url);

        HashMap<SolidMonitor.Params, String> params = new HashMap<>();
        params.put(SolidMonitor.Params.LIB_NAME, item.outputName);
        params.put(SolidMonitor.Params.COST_TIME, "" + (SystemClock.elapsedRealtime() - start));
        params.put(SolidMonitor.Params.SUCCESS, error == null ? "1" : "0");
        if (error != null) {
            params.put(SolidMonitor.Params.ERROR_MSG, error);
        }
        report(SolidMonitor.Stage.SOLID_DOWNLOAD, params);

        try {
            if (error == null) {
                target.process(file);
            } else {
                target.downloadFail(error);
            }
        } catch (Throwable t) {
            SLog.logger.e(TAG, caller + ": processing " + item.outputName + " failed: " + t);
            target.downloadFail(t.toString());
        }
        settle(target);
    }

    /**
     * A so still DOWNLOADING after processing, with no download queued for it, failed.
     */
    private void settle(NeedProcessDownloadItem target) {
        List<SoInfoWrapper> wrappers;
        if (target instanceof SoGroupWrapper) {
            wrappers = ((SoGroupWrapper) target).items;
        } else {
            wrappers = Collections.singletonList((SoInfoWrapper) target);
        }
        for (SoInfoWrapper wrapper : wrappers) {
            if (wrapper.status == Status.DOWNLOADING && !isPending(wrapper.soInfo.url)) {
                wrapper.setStatus(Status.DOWNLOAD_FAIL);
            }
        }
    }

    private boolean isPending(String url) {
        synchronized (pendingUrls) {
            return pendingUrls.contains(url);
        }
    }

    private void removePending(String url) {
        synchronized (pendingUrls) {
            pendingUrls.remove(url);
        }
    }

    private SoGroupWrapper findGroup(String zipName) {
        String name = zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName;
        return soManager.soGroups.get(name);
    }

    private SoInfoWrapper findSo(String soName) {
        SoInfoWrapper wrapper = soManager.getSoInfo(soName, false);
        return wrapper != null ? wrapper : soManager.getSoInfo(soName, true);
    }

    private boolean initSoInfos() {
        long start = SystemClock.elapsedRealtime();
        String error = null;
        try {
            File rootDir = soManager.ensureDir(config.rootDir);
            deleteOldVersions(rootDir);
            String assetName = "solid-info-" + abiName() + ".json";
            parseConfig(readAsset(assetName));
            installLibDir(rootDir);
            soManager.started = true;
            // Works out the group status, which loads the autoLoad groups already on disk.
            for (SoGroupWrapper group : soManager.soGroups.values()) {
                group.refreshStatus();
            }
            SLog.logger.e(TAG, "init done, groups: " + soManager.soGroups.values());
        } catch (Throwable t) {
            error = t.toString();
            SLog.logger.e(TAG, "init failed: " + t);
        }
        HashMap<SolidMonitor.Params, String> params = new HashMap<>();
        params.put(SolidMonitor.Params.COST_TIME, "" + (SystemClock.elapsedRealtime() - start));
        params.put(SolidMonitor.Params.SUCCESS, error == null ? "1" : "0");
        if (error != null) {
            params.put(SolidMonitor.Params.ERROR_MSG, error);
        }
        report(SolidMonitor.Stage.SOLID_INIT, params);
        return soManager.started;
    }

    /**
     * Other "solid-&lt;version&gt;" dirs next to rootDir belong to older app versions.
     */
    private void deleteOldVersions(File rootDir) {
        File parent = rootDir.getParentFile();
        File[] oldDirs = parent == null ? null : parent.listFiles((dir, name) -> name.startsWith("solid-") && !name.equals(rootDir.getName()));
        if (oldDirs == null) {
            return;
        }
        for (File oldDir : oldDirs) {
            if (oldDir.isDirectory()) {
                LibPathUtil.deleteDir(oldDir);
            } else {
                oldDir.delete();
            }
        }
    }

    private String abiName() {
        if (config.abiType == AbiUtils.AbiType.ABI_64) {
            return "arm64-v8a";
        }
        if (config.abiType == AbiUtils.AbiType.ABI_32) {
            return "armeabi-v7a";
        }
        String arch = System.getProperty("os.arch", "");
        return arch.contains("64") ? "arm64-v8a" : "armeabi-v7a";
    }

    private String readAsset(String name) throws IOException {
        InputStream in = config.application.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private void parseConfig(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray groups = root.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject groupJson = groups.getJSONObject(i);
            SoGroupInfo groupInfo = new SoGroupInfo();
            groupInfo.name = groupJson.getString("name");
            groupInfo.url = groupJson.optString("url", "");
            groupInfo.md5 = groupJson.optString("md5", "").toLowerCase();
            groupInfo.autoLoad = groupJson.optBoolean("autoLoad", false);
            SoGroupWrapper group = new SoGroupWrapper(groupInfo, false);
            JSONArray soList = groupJson.getJSONArray("soList");
            for (int j = 0; j < soList.length(); j++) {
                JSONObject soJson = soList.getJSONObject(j);
                SoInfo soInfo = new SoInfo();
                soInfo.soName = soJson.getString("name");
                soInfo.md5 = soJson.optString("md5", "").toLowerCase();
                soInfo.url = soJson.optString("url", "");
                JSONObject processJson = soJson.optJSONObject("processInfo");
                if (processJson != null) {
                    ProcessInfo processInfo = new ProcessInfo();
                    JSONArray processors = processJson.optJSONArray("processors");
                    for (int k = 0; processors != null && k < processors.length(); k++) {
                        processInfo.processors.add(processors.getString(k));
                    }
                    processInfo.md5 = processJson.optString("md5", "").toLowerCase();
                    soInfo.processInfo = processInfo;
                }
                groupInfo.soList.add(soInfo);

                SoInfoWrapper wrapper = new SoInfoWrapper(soInfo, group, false);
                File installed = new File(config.getConfigDir(false), soInfo.soName);
                if (installed.isFile() && (!config.enableSoCheck
                        || TextUtils.equals(FileUtil.getFileDigest(installed), soInfo.md5))) {
                    wrapper.installFile = installed;
                    wrapper.status = Status.DOWNLOADED;
                } else {
                    wrapper.status = Status.WAIT_TO_DOWNLOAD;
                }
                group.items.add(wrapper);
                soManager.soInfos.put(soInfo.soName, wrapper);
            }
            soManager.soGroups.put(groupInfo.name, group);
        }
    }

    /**
     * Puts dir in front of the native library dirs of the app class loader, so that
     * System.loadLibrary finds the sos there first.
     */
    @SuppressWarnings("unchecked")
    private void installLibDir(File dir) {
        if (SoLoader.initialized) {
            return;
        }
        try {
            ClassLoader classLoader = config.application.getClassLoader();
            Object pathList = SoLoader.findField(classLoader, "pathList").get(classLoader);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<File> dirs = (List<File>) SoLoader.findField(pathList, "nativeLibraryDirectories").get(pathList);
                dirs.add(0, dir);
                Object[] elements;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class);
                    make.setAccessible(true);
                    elements = (Object[]) make.invoke(null, Collections.singletonList(dir));
                } else {
                    Method make = pathList.getClass().getDeclaredMethod("makePathElements", List.class, File.class, List.class);
                    make.setAccessible(true);
                    elements = (Object[]) make.invoke(null, Collections.singletonList(dir), null, new ArrayList<IOException>());
                }
                SoLoader.prependToArrayField(pathList, "nativeLibraryPathElements", elements);
            } else {
                SoLoader.prependToArrayField(pathList, "nativeLibraryDirectories", new File[]{dir});
            }
            SoLoader.initialized = true;
        } catch (Throwable t) {
            SLog.logger.e(TAG, "can't add " + dir + " to the native library path: " + t);
        }
    }

    private void report(SolidMonitor.Stage stage, HashMap<SolidMonitor.Params, String> params) {
        if (config.enableMonitor && config.monitor != null) {
            config.monitor.reportStageResult(stage, params);
        }
    }

    private static void notifyInit(OnInitFinishCallback callback, boolean enabled) {
        if (callback != null) {
            callback.onFinish(enabled);
        }
    }
}
