/*
 * Turns downloaded so files into installed libraries and falls back to plain downloads when that
 * fails. downloadSos queues imperative downloads for a list of wrappers. unzipGroup extracts a
 * group archive, checks each entry's MD5 and either marks it downloaded or passes it to
 * processSoFile. processSoFile runs the configured processor chain, checks the result's MD5 and
 * renames it into the config directory. Failures in either path end in downloadSos for the
 * affected wrappers, so a fresh download is the retry route, and all three methods read the shared
 * Solid singleton's config and so manager.
 */
package com.youku.arch.solid;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.youku.arch.solid.download.DownloadItem;
import com.youku.arch.solid.download.DownloadTask;
import com.youku.arch.solid.log.SLog;
import com.youku.arch.solid.model.ProcessInfo;
import com.youku.arch.solid.model.SoInfo;
import com.youku.arch.solid.monitor.SolidMonitor;
import com.youku.arch.solid.processor.ISoProcessor;
import com.youku.arch.solid.util.FileUtil;
import com.youku.arch.solid.util.SoFileNameUtil;
import com.youku.arch.solid.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoProcessorHandler {

    /**
     * Builds one download task for all wrappers, with each item written under its so name into the
     * config dir for its dynamic flag, and marks every wrapper DOWNLOADING before enqueueing. An
     * empty list does nothing and reports nothing.
     */
    public static void downloadSos(List<SoInfoWrapper> wrappers) {

        if (!wrappers.isEmpty()) {
            DownloadTask needDownloadTask = new DownloadTask();
            StringBuilder stringBuilder = new StringBuilder();
            for (SoInfoWrapper soInfoWrapper : wrappers) {
                //创建下载item
                DownloadItem.Builder itemBuilder = new DownloadItem.Builder();
                itemBuilder.url = soInfoWrapper.soInfo.url;
                itemBuilder.md5 = soInfoWrapper.soInfo.md5;
                itemBuilder.outputFolder = Solid.SingletonHolder.instance.config.getConfigDir(soInfoWrapper.isFromDynamicSo());
                itemBuilder.outputName = soInfoWrapper.soInfo.soName;
                itemBuilder.priority = DownloadTask.Priority.IMPERATIVE;
                DownloadItem item = itemBuilder.build();
                soInfoWrapper.setStatus(Status.DOWNLOADING);
                needDownloadTask.items.add(item);
                // Collects names for the monitor report, e.g. two wrappers give
                // "liba.so;libb.so;".
                stringBuilder.append(soInfoWrapper.soInfo.soName).append(";");
            }
            if (needDownloadTask.count() > 0) {
                Solid.SingletonHolder.instance.enqueue("degradeDownload", false, needDownloadTask);
                HashMap<SolidMonitor.Params, String> params = new HashMap<>();
                params.put(SolidMonitor.Params.NEED_DOWNLOAD_COUNT, "" + needDownloadTask.count());
                params.put(SolidMonitor.Params.NEED_DOWNLOAD_SO_LIST, stringBuilder.toString());
                Solid.SingletonHolder.instance.config.monitor.reportStageResult(SolidMonitor.Stage.SOLID_REQUEST, params);
            }
        }
    }


    /**
     * Post-processes one extracted file and installs it. soInfoWrapper only receives the final
     * DOWNLOADED status, while the so info that drives processing is looked up again from the
     * shortened file name.
     */
    public static void processSoFile(SoInfoWrapper soInfoWrapper, File inputFile) {

        String soName = SoFileNameUtil.shortenSoName(inputFile.getName());
        // Names starting with the getSoPrefix(false) prefix are looked up with flag true first
        // and, if nothing is found, with flag false; other names are looked up only with false.
        boolean isFromDynamicSo = soName.startsWith(SolidConstants.getSoPrefix(false));
        boolean success = false;
        //so的真实名字
        SoInfoWrapper realSoInfoWrapper;
        if (isFromDynamicSo) {
            realSoInfoWrapper = Solid.SingletonHolder.instance.soManager.getSoInfo(soName, true);
            if (realSoInfoWrapper == null) {
                realSoInfoWrapper = Solid.SingletonHolder.instance.soManager.getSoInfo(soName, false);
            }
        } else {
            realSoInfoWrapper = Solid.SingletonHolder.instance.soManager.getSoInfo(soName, false);
        }
        if (realSoInfoWrapper == null) {
            SLog.logger.e("processor", "--> invalid so name: " + soName);
        } else {
            File currentFile = inputFile;
            ArrayList<ISoProcessor> currentProcessors = new ArrayList<>();
            Map<String, ISoProcessor> processorMap = Solid.SingletonHolder.instance.config.processors;
            // Processor ids without an implementation in the config map are skipped with a log
            // line rather than failing the whole chain.
            for (String processorId : realSoInfoWrapper.soInfo.processInfo.processors) {
                ISoProcessor soProcessor = processorMap.get(processorId);
                if (soProcessor == null) {
                    Log.e("processor", "--> [Important] processor: " + processorId + " not find matching implementation.");
                    continue;
                }
                currentProcessors.add(soProcessor);
            }
            if (currentProcessors.size() == 0) {
                //处理失败
                SLog.logger.e("processor", "--> no available processors: " + soName);
                currentFile = null;
            } else {
                String extractDir = realSoInfoWrapper.group.groupInfo.name;
                SolidConfig config = Solid.SingletonHolder.instance.config;

                // Processors run in the listed order, each taking the previous output and writing
                // into the zip dir, and each input is deleted afterwards, so inputFile itself is
                // gone after the first step.
                for (ISoProcessor currentProcessor : currentProcessors) {
                    File outputFile = currentProcessor.handleSoFile(currentFile, new File(config.getZipDir(soName.startsWith(SolidConstants.getSoPrefix(false)))));
                    if (currentFile.exists()) {
                        currentFile.delete();
                    }
                    currentFile = outputFile;
                }
            }
            //要解的文件已经解决过了
            if (currentFile != null && currentFile.exists()) {
                //md5检查
                String soMD5 = realSoInfoWrapper.soInfo.md5;
                String md5 = FileUtil.getFileDigest(currentFile);
                // The expected value here is the so info's own md5, compared with the last
                // processor's output; on a mismatch the real wrapper is sent to downloadSos to
                // fetch the file directly.
                if (!TextUtils.equals(md5, soMD5)) {
                    inputFile.delete();
                    SLog.logger.e("processor", "--> MD5 value verification of so file " + soName + " failed. Downloading the original so file.");
                    //md5校验失败
                    ArrayList<SoInfoWrapper> infoWrappers = new ArrayList<>();
                    infoWrappers.add(realSoInfoWrapper);
                    SoProcessorHandler.downloadSos(infoWrappers);
                } else {
                    SLog.logger.e("processor", "--> so file: " + soName + " process success. ");
                    String configDir = Solid.SingletonHolder.instance.config.getConfigDir(soName.startsWith(SolidConstants.getSoPrefix(false)));
                    File libFile = new File(configDir + File.separator + soName);
                    // Any earlier copy is removed first so renameTo can take its place.
                    if (libFile.exists()) {
                        libFile.delete();
                    }
                    success = currentFile.renameTo(libFile);
                    // installFile is set even when the rename fails; only success decides the
                    // status below.
                    realSoInfoWrapper.installFile = new File(Solid.SingletonHolder.instance.config.getConfigDir(realSoInfoWrapper.isFromDynamicSo()) + File.separator + soName);
                    if (!success) {
                        SLog.logger.e("processor", "--> save to libInstallPath fail: " + soName);
                    }
                    //删除源文件
                    if (!inputFile.equals(libFile)) inputFile.delete();
                }
            } else {
                //处理失败
                SLog.logger.e("processor", "--> failed to process the file: " + soName);
            }
        }
        if (success) {
            //更新为下载状态
            soInfoWrapper.setStatus(Status.DOWNLOADED);
        } else {
            SLog.logger.e("processor", "--> process file: " + soInfoWrapper.soInfo.soName + " fail!, For more information please see logcat tag: processor.");
        }
    }

    /**
     * Handles a finished group archive: extracts it, verifies each item, and either installs or
     * re-queues. Any path that does not reach the return inside the try reports a failed
     * SOLID_UNZIP stage and re-downloads, and the finally block deletes the archive in every case.
     */
    public static void unzipGroup(final NeedProcessDownloadItem downloadItem, File zipFile, String groupName) {
        String fail = null;
        if (downloadItem == null) {
            return;
        }
        ArrayList<SoInfoWrapper> failedWrappers = new ArrayList<>();
        ArrayList<SoInfoWrapper> groupItems = new ArrayList<>();
        // Only SoGroupWrapper items carry the list of sos to check; anything else is ignored.
        if (!(downloadItem instanceof SoGroupWrapper)) {
            return;
        }
        SoGroupWrapper soGroupWrapper = (SoGroupWrapper) downloadItem;
        groupItems.addAll(soGroupWrapper.items);
        long unzipStartTime = SystemClock.elapsedRealtime();
        try {
            SolidConfig config = Solid.SingletonHolder.instance.config;
            // The returned map is keyed by so name and looked up per group item below.
            Map<String, File> unzippedFiles = ZipUtil.extractZip(zipFile, config.getZipDir(soGroupWrapper.isFromDynamicSo()), config.getConfigDir(soGroupWrapper.isFromDynamicSo()));
            long unzipEndTime = SystemClock.elapsedRealtime();
            long costTime = unzipEndTime - unzipStartTime;
            //解压完之后删除源文件
            zipFile.delete();
            //删除md5校验不过的文件，方便重新下载

            if (unzippedFiles != null && !unzippedFiles.isEmpty()) {
                boolean success = false;
                SLog.logger.e("processor", "unzip group: " + soGroupWrapper.groupInfo.name);
                //处理解压得到的文件
                if (!groupItems.isEmpty()) {
                    success = true;
                    for (SoInfoWrapper item : groupItems) {
                        File unzippedSoFile = unzippedFiles.get(item.soInfo.soName);
                        ProcessInfo processInfo = item.soInfo.processInfo;
                        // Items with processInfo are compared with its md5, because their
                        // extracted file is still processor input; the rest use the so's own md5.
                        String soMD5 = processInfo == null ? item.soInfo.md5 : processInfo.md5;
                        String md5 = FileUtil.getFileDigest(unzippedSoFile);
                        if (!TextUtils.equals(md5, soMD5)) {
                            if (unzippedSoFile != null) {
                                unzippedSoFile.delete();
                            }
                            // One mismatch clears success for the whole group, but the loop
                            // continues so every bad item is deleted and collected.
                            success = false;
                            failedWrappers.add(item);
                            SLog.logger.e("processor", "-> unzip group file, check md5 fail: " + item.soInfo.soName);
                        } else {
                            item.installFile = unzippedSoFile;
                            if (processInfo == null) {
                                SLog.logger.e("processor", "-> unzip group file, get so: " + item.soInfo.soName + " success.");
                                item.setStatus(Status.DOWNLOADED);
                                //md5校验成功
                            } else {
                                SLog.logger.d("processor", "-> unzip group file, get need process file: " + item.soInfo.soName + " success.");
                            }
                        }
                    }
                }
                // Example: with three items and one failing MD5, control goes to the else branch;
                // the two good ones are kept, any of them with processInfo is still processed
                // there, and only the failed one is re-downloaded.
                if (success) {
                    HashMap<SolidMonitor.Params, String> params = new HashMap<>();
                    params.put(SolidMonitor.Params.LIB_NAME, groupName);
                    params.put(SolidMonitor.Params.COST_TIME, "" + costTime);
                    params.put(SolidMonitor.Params.SUCCESS, "1");
                    Solid.SingletonHolder.instance.config.monitor.reportStageResult(SolidMonitor.Stage.SOLID_UNZIP, params);
                    // Items with processInfo are only now handed to processSoFile, after the whole
                    // group has passed its check.
                    for (SoInfoWrapper soInfoItem : groupItems) {
                        SoInfo soInfo = soInfoItem.soInfo;
                        if (soInfo.processInfo != null) {
                            File unzippedSoFile = unzippedFiles.get(soInfo.soName);
                            if (unzippedSoFile != null) {
                                processSoFile(soInfoItem, unzippedSoFile);
                            }
                        } else {
                            soInfoItem.setStatus(Status.DOWNLOADED);
                        }
                    }
                    return;
                } else {
                    fail = "check md5 fail";
                    for (SoInfoWrapper soInfoItem : groupItems) {
                        File passedFile = unzippedFiles.get(soInfoItem.soInfo.soName);
                        // Failed items are excluded so a deleted file is never handed to
                        // processSoFile.
                        if (soInfoItem.soInfo.processInfo != null && !failedWrappers.contains(soInfoItem) && passedFile != null) {
                            processSoFile(soInfoItem, passedFile);
                        }
                    }
                }
            } else {
                fail = "unzipFile list is empty";
            }
        } catch (IOException e) {
            e.printStackTrace();
            fail = e.getMessage();
            zipFile.delete();
        } finally {
            zipFile.delete();
        }
        SLog.logger.e("processor", "unzip group file fail: " + groupName + ", " + fail);
        HashMap<SolidMonitor.Params, String> params = new HashMap<>();
        params.put(SolidMonitor.Params.LIB_NAME, groupName);
        params.put(SolidMonitor.Params.SUCCESS, "0");
        params.put(SolidMonitor.Params.ERROR_MSG, fail);
        Solid.SingletonHolder.instance.config.monitor.reportStageResult(SolidMonitor.Stage.SOLID_UNZIP, params);
        // With no per-item failure recorded, as after an IOException or an empty extraction, the
        // whole group is downloaded again item by item.
        if (failedWrappers.isEmpty()) {
            failedWrappers.addAll(groupItems);
        }
        downloadSos(failedWrappers);
    }
}
