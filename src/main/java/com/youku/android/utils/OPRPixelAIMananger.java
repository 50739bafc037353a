/*
 * Singleton that owns the on-disk PixelAI segment model: PixelAISegment.zip and its extracted
 * PixelAISegment folder in the app files directory. isPixelAIFilesReady judges readiness from the
 * zip's digest and the folder's contents. fillPixelModels hands the location to an OPRPixelModels
 * only when the model is ready. unzip performs the extraction and rejects any entry that would
 * land outside the target folder; the download job in OPRPixelAIMananger$1 drives these steps.
 */
package com.youku.android.utils;

import android.content.Context;

import com.alipay.camera.open.a_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class OPRPixelAIMananger {
    public static class SingletonHolder {
        public static final OPRPixelAIMananger instance = new OPRPixelAIMananger();
    }

    public static OPRPixelAIMananger getInstance() {
        return SingletonHolder.instance;
    }

    public String pixelAiFileName = "";
    public String pixelAiDirName = "";
    public String pixelAiUrl = "";

    /**
     * Falls back to a fixed path when the context or its files directory is null, so callers never
     * get null.
     */
    public final String getFilesDirPath(Context context) {
        String filesDirPath = "/data/data/com.example.player/files";
        if (context != null && context.getFilesDir() != null) {
            filesDirPath = context.getFilesDir().getAbsolutePath(); //  /data/data/<包名>/files
        }
        return filesDirPath;
    }

    /**
     * On success sets baseDir to the files directory and modelName to PixelAISegment, the
     * extracted folder's name; when not ready it returns false and leaves pixelModels unchanged.
     */
    public boolean fillPixelModels(Context context, OPRPixelModels pixelModels) {
        if (!isPixelAIFilesReady(context)) {
            return false;
        }

        pixelModels.baseDir = getFilesDirPath(context);
        pixelModels.modelName = "PixelAISegment";
        return true;
    }

    /**
     * Ready requires, in order, that the zip exists, that its MD5 equals the fixed digest, and
     * that the extracted folder is a non-empty directory; a wrong digest fails even with a
     * populated folder.
     */
    public final boolean isPixelAIFilesReady(Context context) {
        boolean ready = true;
        String filePath = getFilesDirPath(context) + "/PixelAISegment.zip";
        String md5 = "";
        boolean fileExist = a_2.fileExists(filePath);
        if (fileExist) {
            md5 = OPRUtils.getFileMD5NotUsed(filePath);
            if (!md5.equals("2576efb113b63b105de38002666e37ca")) {
                ready = false;
            } else {
                File file = new File(getFilesDirPath(context) + "/PixelAISegment");
                // isDirectory short-circuits first, so list() is only called on a real directory.
                if (!file.isDirectory() || !(file.list().length > 0)) {
                    ready = false;
                }
            }
        } else {
            ready = false;
        }

        OprLogUtils.TLogPrintWithLogcat("OPR_v3_PixelAIMananger", "filename: " + filePath + ", md5: " + md5 + "isPixelAIFilesReady ready: " + ready);

        return ready;
    }


    /**
     * 解压
     *
     * @param zipFile    待解压的Zip文件
     * @param folderPath 解压到的目录
     */
    public void unzip(File zipFile, String folderPath)
            throws Exception {
        ZipFile zip = new ZipFile(zipFile);
        try {
        Enumeration entries = zip.entries();
        ZipEntry entry = null;
        byte[] buf = new byte[1024];
        while (entries.hasMoreElements()) {
            entry = (ZipEntry) entries.nextElement();
            String entryPath = entry.getName();
            // An entry is rejected if its name contains ../ or its canonical path falls outside
            // folderPath; extraction then stops with an exception, leaving earlier entries on
            // disk.
            if (entryPath.contains("../") || !isInsideDir(new File(folderPath), new File(folderPath, entryPath))) {
                zip.close();
                throw new Exception("unsecurity zipfile!");
            }
            entryPath = folderPath + "/" + entryPath;
            if (entry.isDirectory()) { //文件夹
                File fileDir = new File(entryPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                    continue;
                }
            } else { // 文件
                // entryPath always contains "/" because folderPath + "/" was prepended, so lastIndexOf
                // never returns -1.
                String fileDirStr = entryPath.substring(0, entryPath.lastIndexOf("/"));
                File fileDir = new File(fileDirStr);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(folderPath + "/" + entry.getName()));
                try {
                    InputStream is = new BufferedInputStream(zip.getInputStream(entry));
                    try {
                        int readLen = 0;
                        while ((readLen = is.read(buf)) != -1) {
                            os.write(buf, 0, readLen);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    os.close();
                }
            }
        }
        } finally {
            zip.close();
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing; the separator is appended so
     * a sibling like /x/models2 is not taken as inside /x/models, while the base itself counts as
     * inside.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

}
